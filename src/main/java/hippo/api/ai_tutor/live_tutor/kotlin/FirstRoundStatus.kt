/*
 * Maps the first-round generation state between Int codes and enum constants. Gson uses the
 * @SerializedName strings "0" to "3", and findByValue converts a raw Int code.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 首轮生成状态
 */
@RpcKeep
enum class FirstRoundStatus(val value: Int) {
    /**
     * Gson reads and writes this constant under the JSON name "0", so the JSON carries the code
     * instead of the Kotlin name.
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 生成中
     */
    @SerializedName("1")
    Processing(1),

    /**
     * 已生成
     */
    @SerializedName("2")
    Generated(2),

    /**
     * 失败
     */
    @SerializedName("3")
    Fail(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): FirstRoundStatus? {
            // Only 0 to 3 match. Any other code, such as 4, returns null rather than Fail or
            // Unknown, so callers must null-check the result.
            return when (value) {
                0 -> Unknown
                1 -> Processing
                2 -> Generated
                3 -> Fail
                else -> null
            }
        }
    }
}
