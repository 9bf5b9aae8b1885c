/*
 * Holds a user-defined string message sent over an RTC channel, with each property mapped to a
 * snake_case JSON key through Gson annotations.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover all five properties.
 */
data class UserDefinedStringMsgReq(
        //消息序号
        @SerializedName("seq_id")
        var seqId: Long,

        //消息通道类型
        @SerializedName("channel_type")
        var channelType: RTCChannelType,
        //消息发送方RTC用户ID
        @SerializedName("from_rtc_user_id")
        var fromRtcUserId: String,
        //消息接收方RTC用户ID
        @SerializedName("to_rtc_user_id")
        var toRtcUserId: String,
        //消息体
        @SerializedName("data")
        var data: String
) : Serializable
