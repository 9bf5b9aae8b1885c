/*
 * Pairs each RobotType with an Int code. Gson writes the code as the @SerializedName string, and
 * fromValue maps 0, 1 or 2 back to a constant and anything else to null.
 */
package hippo.api.turing.user_frame.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RobotType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Normal(1),
    @SerializedName("2")
    Read(2),
    ;
    companion object {
        fun fromValue(value: Int): RobotType? = when (value) {
            0 -> Unknown
            1 -> Normal
            2 -> Read
            else -> null
        }
        @JvmStatic
        fun findByValue(value: Int): RobotType? = fromValue(value)
    }
}
