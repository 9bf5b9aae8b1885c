/*
 * Enum of subtitle sources that Gson writes and reads as the strings "1" and "2", while each
 * constant also keeps an integer code for lookup.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonSubtitlesType(val value: Int) {
    @SerializedName("1")
    SystemTts(1),
    @SerializedName("2")
    User(2),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when(value) {
            1 -> SystemTts
            2 -> User
            else -> null
        }
    }
}
