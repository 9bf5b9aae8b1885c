/*
 * Holds two nullable integer codes, an action and a source role, nested inside AgentChangeMsg;
 * each defaults to null.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AgentChangeSource(
    @SerializedName("agent_change_action")
    var agentChangeAction: Int? = null,
    @SerializedName("change_source_role")
    var changeSourceRole: Int? = null //来源角色
) : Serializable
