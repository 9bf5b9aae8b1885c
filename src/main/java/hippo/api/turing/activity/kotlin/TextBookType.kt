/*
 * Maps textbook codes to constants with matching Gson names; lookup is by fromValue, and
 * findByValue delegates to it.
 */
package hippo.api.turing.activity.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TextBookType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Type1(1),
    @SerializedName("2") Type2(2),
    /**
     * The codes jump from 2 to 100, so fromValue(3) through fromValue(99) all return null.
     */
    @SerializedName("100") Type100(100);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): TextBookType? = TextBookType.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Type1
            2 -> Type2
            100 -> Type100
            else -> null
        }
    }
}
