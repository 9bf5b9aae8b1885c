/*
 * Maps study status codes 0 to 3 to constants. Gson matches the string in each SerializedName, and
 * fromValue matches the integer value.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonStudyStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    NotStarted(1),
    @SerializedName("2")
    Studying(2),
    @SerializedName("3")
    Finished(3);

    companion object {
        /**
         * Codes outside 0..3 give null rather than Unknown, so fromValue(4) is null.
         */
        fun fromValue(value: Int): AiLessonStudyStatus? {
            return when (value) {
                0 -> AiLessonStudyStatus.Unknown
                1 -> AiLessonStudyStatus.NotStarted
                2 -> AiLessonStudyStatus.Studying
                3 -> AiLessonStudyStatus.Finished
                else -> null
            }
        }

        /**
         * Static for Java callers; it only delegates to fromValue.
         */
        @JvmStatic
        fun findByValue(value: Int): AiLessonStudyStatus? = fromValue(value)
    }
}
