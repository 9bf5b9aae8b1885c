/*
 * Enum of integer lesson status codes, with 0, 1, 2 and 101 as its only listed values.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Thinking(1),
    @SerializedName("2")
    Speaking(2),
    @SerializedName("101")
    BoardGenerating(101);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AiLessonStatus? = fromValue(value)
    
        fun fromValue(value: Int): AiLessonStatus? {
            // Codes 3 to 100 match no branch, so 50 returns null, as any unlisted or negative code
            // does.
            return when(value) {
                0 -> {
                    Unknown
                }
                1 -> {
                    Thinking
                }
                2 -> {
                    Speaking
                }
                101 -> {
                    BoardGenerating
                }
                else -> null
            }
        }
    }
}
