/*
 * Maps scene codes 0–2 to constants with the same digits as Gson names; fromValue returns null for
 * any unlisted code, and findByValue is a static wrapper over it, so both give identical results.
 */
package hippo.api.turing.activity.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TuringActivityBizScene(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") NewYear25(1),
    @SerializedName("2") GaoKao25(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): TuringActivityBizScene? = TuringActivityBizScene.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> NewYear25
            2 -> GaoKao25
            else -> null
        }
    }
}
