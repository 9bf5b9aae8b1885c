/*
 * Tags a referred part by integer code 1 or 2, with 0 as unknown; the code also serves as its Gson
 * name.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReferPart(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Answer(1),
    @SerializedName("2")
    Analysis(2);

    companion object {
        /**
         * Other codes return null instead of Unknown.
         */
        @JvmStatic
        fun findByValue(v: Int) : ReferPart? = when (v) {
            0 -> Unknown
            1 -> Answer
            2 -> Analysis
            else -> null
        }
    }
}
