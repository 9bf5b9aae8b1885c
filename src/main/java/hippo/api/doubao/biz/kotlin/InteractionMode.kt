/*
 * Names interaction modes by integer codes 0 to 3, which Gson serializes as those digits, with a
 * reverse lookup from code to mode.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class InteractionMode(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Intelligent(1),
    @SerializedName("2")
    AudioOnly(2),
    @SerializedName("3")
    Socrates(3);

    companion object {
        /**
         * Returns null for any code beyond 0 to 3.
         */
        @JvmStatic
        fun findByValue(v: Int) : InteractionMode? = when (v) {
            0 -> Unknown
            1 -> Intelligent
            2 -> AudioOnly
            3 -> Socrates
            else -> null
        }
    }
}
