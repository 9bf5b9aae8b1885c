/*
 * Maps an agent name string to a lesson agent type. Only the dictation name selects Dictation; any
 * other value, including null, falls back to Main.
 */
package com.bytedance.edu.tutor.lesson.data

enum class AILessonAgentType(val agentName: String, val titleName: String, val subPageName: String = "guided_agent") {
    Main("solveProblemAgent", "", ""),
    Dictation("dictationAgent", "听写");

    companion object {
        fun findByAgentName(agentName: String?): AILessonAgentType {
            return when (agentName) {
                Dictation.agentName -> Dictation
                else -> Main
            }
        }
    }
}
