/*
 * Maps lesson source codes 0 to 2 to constants. Gson matches the string in each SerializedName,
 * while fromValue matches the integer value field.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonSource(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    PGC(1),
    @SerializedName("2")
    UGC(2);

    companion object {
        /**
         * Any code outside 0..2 returns null, not Unknown; for example fromValue(7) is null.
         */
        fun fromValue(value: Int): AiLessonSource? {
            return when (value) {
                0 -> AiLessonSource.Unknown
                1 -> AiLessonSource.PGC
                2 -> AiLessonSource.UGC
                else -> null
            }
        }

        @JvmStatic
        fun findByValue(value: Int): AiLessonSource? = fromValue(value)
    }
}
