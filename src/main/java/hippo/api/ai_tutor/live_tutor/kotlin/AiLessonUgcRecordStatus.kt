/*
 * Maps the generation status codes 0 to 3 of a UGC record to constants. Gson uses each
 * SerializedName string, and fromValue uses the integer value.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonUgcRecordStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Generating(1),
    @SerializedName("2")
    Success(2),
    @SerializedName("3")
    Failed(3);

    companion object {
        /**
         * An unlisted code gives null rather than Unknown; for example fromValue(-1) is null.
         */
        fun fromValue(value: Int): AiLessonUgcRecordStatus? {
            return when (value) {
                0 -> AiLessonUgcRecordStatus.Unknown
                1 -> AiLessonUgcRecordStatus.Generating
                2 -> AiLessonUgcRecordStatus.Success
                3 -> AiLessonUgcRecordStatus.Failed
                else -> null
            }
        }

        /**
         * Java callers can use this without going through Companion.
         */
        @JvmStatic
        fun findByValue(value: Int): AiLessonUgcRecordStatus? = fromValue(value)
    }
}
