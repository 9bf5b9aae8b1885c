/*
 * Holds one connection message that Gson maps from snake_case JSON keys. It carries a sequence
 * number, an acknowledgement sequence number, a message type and RTC identifiers.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class, its equality and copy cover all eight properties.
 */
data class ConnectionResp(
    @SerializedName("seq_id") var seqId: Long,
    @SerializedName("ack_seq_id") var ackSeqId: Long,
    @SerializedName("type") var type: ConnectionMsgType,
    @SerializedName("rtc_agent_id") var rtcAgentId: String,
    @SerializedName("rtc_app_id") var rtcAppId: String,
    @SerializedName("rtc_business_id") var rtcBusinessId: String,
    @SerializedName("rtc_room_id") var rtcRoomId: String,
    @SerializedName("rtc_user_id") var rtcUserId: String,
) : Serializable
