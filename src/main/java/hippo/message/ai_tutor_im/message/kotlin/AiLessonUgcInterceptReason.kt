/*
 * Enumerates the reason codes 0 to 4 that AiLessonUgcInterceptContent can carry. Gson matches each
 * constant by the code string in its SerializedName, and findByValue maps a raw Int to a constant.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonUgcInterceptReason(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    FrequencyControl(1),

    @SerializedName("2")
    MessageLimit(2),

    @SerializedName("3")
    TaskLimit(3),

    @SerializedName("4")
    AbilityClosed(4);

    companion object {
        /**
         * Other values, such as 5 or -1, give null rather than Unknown.
         */
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> FrequencyControl
            2 -> MessageLimit
            3 -> TaskLimit
            4 -> AbilityClosed
            else -> null
        }
    }
}
