/*
 * Enumerates channel counts 1 and 2, with Gson names and integer lookups both keyed on value.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AudioChannels(val value: Int) {
    @SerializedName("1")
    MONO(1),

    @SerializedName("2")
    STEREO(2);

    companion object {
        fun fromValue(value: Int): AudioChannels? = when (value) {
            1 -> MONO
            2 -> STEREO
            else -> null
        }

        @JvmStatic
        fun findByValue(value: Int): AudioChannels? = fromValue(value)
    }
}
