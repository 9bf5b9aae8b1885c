/*
 * Defines which part of a reference matched, as Int-coded constants written by Gson as digit
 * strings. fromValue maps a code back to a constant.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReferPart(val value: Int) {
    /**
     * 未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 答案匹配
     */
    @SerializedName("1")
    Answer(1),

    /**
     * 解析匹配
     */
    @SerializedName("2")
    Analysis(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ReferPart? = ReferPart.fromValue(value);

        /**
         * 1 returns Answer and 2 returns Analysis. Any other number returns null, and Unknown only
         * results from an explicit 0.
         */
        fun fromValue(value: Int): ReferPart? {
            return when (value) {
                0 -> ReferPart.Unknown
                1 -> ReferPart.Answer
                2 -> ReferPart.Analysis
                else -> {
                    null
                }
            }
        }
    }
}
