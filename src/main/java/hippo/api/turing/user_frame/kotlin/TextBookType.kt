/*
 * Pairs each TextBookType with an Int code that Gson writes as the @SerializedName string and that
 * fromValue maps back to the constant.
 */
package hippo.api.turing.user_frame.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TextBookType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Type1(1),
    @SerializedName("2")
    Type2(2),
    /**
     * Codes 3 through 99 have no constant, so fromValue(3) returns null while fromValue(100) gives
     * Type100.
     */
    @SerializedName("100")
    Type100(100),
    ;
    companion object {
        fun fromValue(value: Int): TextBookType? = when (value) {
            0 -> Unknown
            1 -> Type1
            2 -> Type2
            100 -> Type100
            else -> null
        }
        @JvmStatic
        fun findByValue(value: Int): TextBookType? = fromValue(value)
    }
}
