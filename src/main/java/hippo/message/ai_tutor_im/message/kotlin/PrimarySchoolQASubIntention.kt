/*
 * Maps the integer codes 0 to 5 to primary-school Q&A sub-intentions. Gson writes each constant as
 * its quoted code, and fromValue turns a raw code back into a constant.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PrimarySchoolQASubIntention(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    IsSpeculate(1),
    @SerializedName("2")
    NotSpeculate(2),
    @SerializedName("3")
    Comprehend(3),
    @SerializedName("4")
    Uncomprehend(4),
    @SerializedName("5")
    UncomprehendReason(5);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): PrimarySchoolQASubIntention? = fromValue(value)
        /**
         * Every code from 0 to 5 resolves, for example 5 to UncomprehendReason; 6 and above, and
         * negatives, return null.
         */
        fun fromValue(value: Int): PrimarySchoolQASubIntention? = when(value) {
            0 -> Unknown
            1 -> IsSpeculate
            2 -> NotSpeculate
            3 -> Comprehend
            4 -> Uncomprehend
            5 -> UncomprehendReason
            else -> null
        }
    }
}
