/*
 * Names two directions of audio configuration, 1 and 2, as enum constants readable from JSON or
 * from a raw integer.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AudioConfigDirection(val value: Int) {
    @SerializedName("1")
    RTC2VUI(1),

    @SerializedName("2")
    VUI2RTC(2);

    companion object {
        /**
         * There is no constant for 0 here, so 0, like any other unlisted integer, maps to null.
         */
        fun fromValue(value: Int): AudioConfigDirection? = when (value) {
            1 -> RTC2VUI
            2 -> VUI2RTC
            else -> null
        }

        @JvmStatic
        fun findByValue(value: Int): AudioConfigDirection? = fromValue(value)
    }
}
