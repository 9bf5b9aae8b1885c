/*
 * Maps plot stage codes to constants with matching Gson names; findByValue delegates to fromValue.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PlotStage(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Opening(1),
    /**
     * Ending is 9, not 2, so codes 2 through 8 have no constant and fromValue returns null for
     * them.
     */
    @SerializedName("9") Ending(9);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): PlotStage? = PlotStage.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Opening
            9 -> Ending
            else -> null
        }
    }
}
