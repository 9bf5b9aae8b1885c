/*
 * Pairs each AreaType with an Int code that Gson writes as its @SerializedName string and that
 * fromValue maps back, giving null for anything outside 0 to 3.
 */
package hippo.api.turing.report.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AreaType(val value: Int) {
    @SerializedName("0")
    Unkonwn(0),
    @SerializedName("1")
    Province(1),
    @SerializedName("2")
    City(2),
    @SerializedName("3")
    Area(3),
    ;
    companion object {
        fun fromValue(value: Int): AreaType? = when (value) {
            0 -> Unkonwn
            1 -> Province
            2 -> City
            3 -> Area
            else -> null
        }
        @JvmStatic
        fun findByValue(value: Int): AreaType? = fromValue(value)
    }
}
