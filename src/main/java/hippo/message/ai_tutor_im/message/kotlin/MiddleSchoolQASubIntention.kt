/*
 * Maps the integer codes 0 to 2 to the Unknown, Positive and Negative sub-intentions, and each
 * code is also the constant's quoted Gson name.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MiddleSchoolQASubIntention(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Positive(1),
    @SerializedName("2")
    Negative(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): MiddleSchoolQASubIntention? = fromValue(value)
        /**
         * Only 0, 1 and 2 resolve; any other Int returns null.
         */
        fun fromValue(value: Int): MiddleSchoolQASubIntention? = when(value) {
            0 -> Unknown
            1 -> Positive
            2 -> Negative
            else -> null
        }
    }
}
