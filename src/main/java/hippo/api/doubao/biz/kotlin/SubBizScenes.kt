/*
 * Sub-scene codes 0 to 2 are written by Gson as digit strings, and findByValue decodes an integer
 * code.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SubBizScenes(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Reading(1),
    @SerializedName("2")
    Qa(2);

    companion object {
        /**
         * A code such as 3 returns null.
         */
        @JvmStatic
        fun findByValue(v: Int) : SubBizScenes? = when (v) {
            0 -> Unknown
            1 -> Reading
            2 -> Qa
            else -> null
        }
    }
}
