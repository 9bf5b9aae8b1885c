/*
 * Pairs a required agent name with an optional nested AgentChangeSource, both mapped to snake_case
 * keys for Gson.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AgentChangeMsg(
    @SerializedName("agent_name")
    var agentName: String,
    @SerializedName("agent_change_source")
    var agentChangeSource: AgentChangeSource? = null
) : Serializable
