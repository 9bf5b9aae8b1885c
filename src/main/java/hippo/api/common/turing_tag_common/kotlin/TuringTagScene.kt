/*
 * Holds the two tag scenes, codes 0 and 1, with a lookup from integer code to constant.
 */
package hippo.api.common.turing_tag_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TuringTagScene(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    WrongQuestion(1);

    companion object {
        /**
         * Codes other than 0 and 1 yield null.
         */
        @JvmStatic
        fun findByValue(v: Int) : TuringTagScene? = when (v) {
            0 -> Unknown
            1 -> WrongQuestion
            else -> null
        }
    }
}
