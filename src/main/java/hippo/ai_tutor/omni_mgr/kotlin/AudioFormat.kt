/*
 * Lists audio encodings by integer code, with 0 reserved for UNKNOWN, readable from JSON or from a
 * raw integer.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AudioFormat(val value: Int) {
    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    PCM(1),

    @SerializedName("2")
    OPUS(2);

    companion object {
        /**
         * 0 gives UNKNOWN but an unlisted code such as 3 gives null, so callers handle both.
         */
        fun fromValue(value: Int): AudioFormat? = when (value) {
            0 -> UNKNOWN
            1 -> PCM
            2 -> OPUS
            else -> null
        }

        @JvmStatic
        fun findByValue(value: Int): AudioFormat? = fromValue(value)
    }
}
