/*
 * Reply model for a user-defined string message, carrying its own sequence number and the
 * acknowledged one, plus channel and RTC user IDs under Gson keys.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike the request model, it has no data body field.
 */
data class UserDefinedStringMsgResp(
        //消息序号
        @SerializedName("seq_id")
        var seqId: Long,

        //当前消息序号确认前一条消息序号
        @SerializedName("ack_seq_id")
        var ackSeqId: Long,

        //消息通道类型
        @SerializedName("channel_type")
        var channelType: RTCChannelType,
        //消息发送方RTC用户ID
        @SerializedName("from_rtc_user_id")
        var fromRtcUserId: String,
        //消息接收方RTC用户ID
        @SerializedName("to_rtc_user_id")
        var toRtcUserId: String
) : Serializable
