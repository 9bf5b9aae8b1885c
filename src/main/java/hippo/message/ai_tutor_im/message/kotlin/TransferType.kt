/*
 * Says whether data is sent streaming or non-streaming as integer codes, with 0 as the fallback,
 * and Gson writes each code as a quoted string.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 传输类型
 */
@RpcKeep
enum class TransferType(val value: Int) {
    // 兜底值
    @SerializedName("0") Unknown(0),
    // 流式
    @SerializedName("1") Streaming(1),
    // 非流式
    @SerializedName("2") NonStreaming(2)
    ;

    companion object {
        @JvmStatic
        fun findByValue(value:Int): TransferType? = fromValue(value)

        /**
         * Only 0, 1 and 2 resolve; for example, 1 gives Streaming and 3 gives null.
         */
        fun fromValue(value:Int): TransferType? { 
            return when(value) {
                0 -> Unknown
                1 -> Streaming
                2 -> NonStreaming
                else -> null
            }
        }
    }
}
