/*
 * Maps the integer codes 0 and 1 to the Unknown and Writing constants, and Gson writes each
 * constant as its quoted code.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UnknownSubIntention(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Writing(1);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): UnknownSubIntention? = fromValue(value)
        /**
         * Codes 2 and above, and negatives, return null.
         */
        fun fromValue(value: Int): UnknownSubIntention? = when(value) {
            0 -> Unknown
            1 -> Writing
            else -> null
        }
    }
}
