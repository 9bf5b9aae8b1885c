/*
 * Maps an agent name to an agent type. Any name other than Dictation's, including null, resolves
 * to Main.
 */
package com.bytedance.edu.tutor.livetutor.data

enum class LiveTutorAgentType(
    val agentName: String,
    val titleName: String,
    val subPageName: String = "guided_agent"
) {

    Main("defaultAgent", "", ""),
    /**
     * Takes the default subPageName "guided_agent", while Main sets it empty.
     */
    Dictation("dictationAgent", "听写");

    companion object {
        fun fromAgentName(agentName: String?): LiveTutorAgentType {
            return when (agentName) {
                // Example: "dictationAgent" returns Dictation; "defaultAgent" or null returns
                // Main.
                Dictation.agentName -> Dictation
                else -> Main
            }
        }
    }
}
