/*
 * Maps rating codes 0–3 to constants with the same digits as serialized names, and fromValue
 * returns null for other codes.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RateLevel(val value: Int) {
    @SerializedName("0") Unknown(0),
    /**
     * The scale runs from Perfect at 1 down to NotGood at 3, so a larger code is not a better
     * rating.
     */
    @SerializedName("1") Perfect(1),
    @SerializedName("2") Good(2),
    @SerializedName("3") NotGood(3);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): RateLevel? = RateLevel.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Perfect
            2 -> Good
            3 -> NotGood
            else -> null
        }
    }
}
