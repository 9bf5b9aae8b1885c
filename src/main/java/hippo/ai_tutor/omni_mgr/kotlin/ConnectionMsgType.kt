/*
 * Numbers connection-level message types in request/response pairs, odd for a request and the
 * following even value for its response, such as KEEPALIVE_REQ 7 and KEEPALIVE_RESP 8.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// Connection相关消息类型
@RpcKeep
enum class ConnectionMsgType(val value: Int) {
    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    CONNECT_REQ(1),

    @SerializedName("2")
    CONNECT_RESP(2),

    @SerializedName("3")
    DISCONNECT_REQ(3),

    @SerializedName("4")
    DISCONNECT_RESP(4),

    @SerializedName("5")
    RECONNECT_REQ(5),

    @SerializedName("6")
    RECONNECT_RESP(6),

    @SerializedName("7")
    KEEPALIVE_REQ(7),

    @SerializedName("8")
    KEEPALIVE_RESP(8);

    companion object {
        /**
         * Values 0 to 8 resolve; 9 and up return null, even though ChannelMsgType defines 9 to 12
         * for its own constants.
         */
        fun fromValue(value: Int): ConnectionMsgType? = when (value) {
            0 -> UNKNOWN
            1 -> CONNECT_REQ
            2 -> CONNECT_RESP
            3 -> DISCONNECT_REQ
            4 -> DISCONNECT_RESP
            5 -> RECONNECT_REQ
            6 -> RECONNECT_RESP
            7 -> KEEPALIVE_REQ
            8 -> KEEPALIVE_RESP
            else -> null
        }

        @JvmStatic
        fun findByValue(value: Int): ConnectionMsgType? = fromValue(value)
    }
}
