/*
 * Carries a connection request made of a sequence id, a ConnectionMsgType and five RTC identifier
 * strings, each mapped to a snake_case JSON key.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default or a nullable type, so all seven values must be passed to the
 * constructor.
 */
data class ConnectionReq(
    @SerializedName("seq_id")
    var seqId: Long,
    @SerializedName("type")
    var type: ConnectionMsgType,
    @SerializedName("rtc_agent_id")
    var rtcAgentId: String,
    @SerializedName("rtc_app_id")
    var rtcAppId: String,
    @SerializedName("rtc_business_id")
    var rtcBusinessId: String,
    @SerializedName("rtc_room_id")
    var rtcRoomId: String,
    @SerializedName("rtc_user_id")
    var rtcUserId: String
): Serializable
