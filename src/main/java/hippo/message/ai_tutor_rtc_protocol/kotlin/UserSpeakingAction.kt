/*
 * Enumerates the microphone actions Unknown (0), MicOpen (1), MicClose (2) and CancelMic (3),
 * which Gson writes and reads as those numeric strings.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UserSpeakingAction(val value: Int) {
    @SerializedName(value = "0") Unknown(0),
    @SerializedName(value = "1") MicOpen(1),
    @SerializedName(value = "2") MicClose(2),
    @SerializedName(value = "3") CancelMic(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)
        /**
         * Codes 0–3 map to constants, so 0 yields Unknown while 4 or -1 yields null, and
         * findByValue forwards here for Java callers.
         */
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> MicOpen
            2 -> MicClose
            3 -> CancelMic
            else -> null
        }
    }
}
