/*
 * Restricts sample rates to six values in hertz, each constant carrying its rate as value and as
 * its Gson name.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AudioSampleRate(val value: Int) {
    @SerializedName("8000")
    RATE_8K(8000),

    @SerializedName("16000")
    RATE_16K(16000),

    @SerializedName("24000")
    RATE_24K(24000),

    @SerializedName("32000")
    RATE_32K(32000),

    @SerializedName("44100")
    RATE_44_1K(44100),

    @SerializedName("48000")
    RATE_48K(48000);

    companion object {
        /**
         * Matching is exact: 44100 gives RATE_44_1K, but 44000 or 96000 give null.
         */
        fun fromValue(value: Int): AudioSampleRate? = when (value) {
            8000 -> RATE_8K
            16000 -> RATE_16K
            24000 -> RATE_24K
            32000 -> RATE_32K
            44100 -> RATE_44_1K
            48000 -> RATE_48K
            else -> null
        }

        /**
         * Java callers reach this as a static method; it adds nothing to fromValue.
         */
        @JvmStatic
        fun findByValue(value: Int): AudioSampleRate? = fromValue(value)
    }
}
