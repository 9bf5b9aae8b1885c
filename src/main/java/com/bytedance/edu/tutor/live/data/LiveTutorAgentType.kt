/*
 * Agent kinds keyed by an agent name string. fromAgentName returns null when no name matches,
 * which includes a null name.
 */
package com.bytedance.edu.tutor.live.data

enum class LiveTutorAgentType(val agentName: String){
    Main("defaultAgent"),
    Dictation("dictationAgent");

    companion object {
        fun fromAgentName(name: String?): LiveTutorAgentType? {
            return values().find { it.agentName == name }
        }
    }
}
