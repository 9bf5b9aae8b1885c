/*
 * Turns integer codes 0 and 1 into section states; Gson writes the constants as the strings "0"
 * and "1".
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonSectionStatus(val value: Int) {
    @SerializedName("0")
    NotStarted(0),
    @SerializedName("1")
    Entered(1);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AiLessonSectionStatus? = fromValue(value)
    
        fun fromValue(value: Int): AiLessonSectionStatus? {
            // Any other code, such as 2 or -1, yields null instead of throwing.
            return when(value) {
                0 -> {
                    NotStarted
                }
                1 -> {
                    Entered
                }
                else -> null
            }
        }
    }
}
