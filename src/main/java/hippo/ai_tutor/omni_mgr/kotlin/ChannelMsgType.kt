/*
 * Numbers the message types carried on a channel, each request having an odd value and its
 * response the next even value, for example AUDIO_CONFIG_REQ 3 and AUDIO_CONFIG_RESP 4. Constants
 * serialize under their numeric @SerializedName strings and are looked up from integers by the
 * companion.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// Channel相关消息类型
@RpcKeep
enum class ChannelMsgType(val value: Int) {
    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    CONNECTION_REQ(1),

    @SerializedName("2")
    CONNECTION_RESP(2),

    @SerializedName("3")
    AUDIO_CONFIG_REQ(3),

    @SerializedName("4")
    AUDIO_CONFIG_RESP(4),

    @SerializedName("5")
    AUDIO_DATA_REQ(5),

    @SerializedName("6")
    AUDIO_DATA_RESP(6),

    @SerializedName("7")
    USER_DEFINED_STRING_MSG_REQ(7),

    @SerializedName("8")
    USER_DEFINED_STRING_MSG_RESP(8),

    @SerializedName("9")
    RTC_EVENT_REQ(9),

    @SerializedName("10")
    RTC_EVENT_RESP(10),

    @SerializedName("11")
    COMMAND_REQ(11),

    @SerializedName("12")
    COMMAND_RESP(12);

    companion object {
        /**
         * The integers 1 to 8 also appear in ConnectionMsgType with other meanings, so the caller
         * must know which enum a value belongs to before looking it up.
         */
        fun fromValue(value: Int): ChannelMsgType? = when (value) {
            0 -> UNKNOWN
            1 -> CONNECTION_REQ
            2 -> CONNECTION_RESP
            3 -> AUDIO_CONFIG_REQ
            4 -> AUDIO_CONFIG_RESP
            5 -> AUDIO_DATA_REQ
            6 -> AUDIO_DATA_RESP
            7 -> USER_DEFINED_STRING_MSG_REQ
            8 -> USER_DEFINED_STRING_MSG_RESP
            9 -> RTC_EVENT_REQ
            10 -> RTC_EVENT_RESP
            11 -> COMMAND_REQ
            12 -> COMMAND_RESP
            else -> null
        }

        @JvmStatic
        fun findByValue(value: Int): ChannelMsgType? = fromValue(value)
    }
}
