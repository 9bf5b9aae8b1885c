/*
 * Names the exited agent, serialized under the JSON key agent_name.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserExitAgentMsg (
    @SerializedName("agent_name")
    var agentName: String
) : Serializable
