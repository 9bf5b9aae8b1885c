/*
 * Distinguishes subtitle sources as Tts (1) or Asr (2), which Gson reads and writes as those
 * numeric strings, and fromValue returns null for any other integer, such as fromValue(3).
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SubtitleType(val value: Int) {
    @SerializedName(value = "1") Tts(1),
    @SerializedName(value = "2") Asr(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)
        fun fromValue(value: Int) = when (value) {
            1 -> Tts
            2 -> Asr
            else -> null
        }
    }
}
