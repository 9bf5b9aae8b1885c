/*
 * Maps bit depths 8, 16 and 32 to enum constants, for JSON through @SerializedName and for plain
 * integers through the companion lookups.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AudioBitsPerSample(val value: Int) {
    /**
     * Gson reads and writes this constant as "8" instead of BITS_8.
     */
    @SerializedName("8")
    BITS_8(8),

    @SerializedName("16")
    BITS_16(16),

    @SerializedName("32")
    BITS_32(32);

    companion object {
        /**
         * Any other value, such as 24, gives null.
         */
        fun fromValue(value: Int): AudioBitsPerSample? = when (value) {
            8 -> BITS_8
            16 -> BITS_16
            32 -> BITS_32
            else -> null
        }

        @JvmStatic
        fun findByValue(value: Int): AudioBitsPerSample? = fromValue(value)
    }
}
