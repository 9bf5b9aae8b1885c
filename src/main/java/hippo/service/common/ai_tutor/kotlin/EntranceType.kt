/*
 * Maps entrance codes 0 to 8 to constants. Gson uses the numeric @SerializedName strings and
 * fromValue maps a raw Int back, so both must use the same numbers when a constant is added.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EntranceType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    SearchFixed(1),

    @SerializedName(value = "2")
    SearchWithRefer(2),

    @SerializedName(value = "3")
    WikiFixed(3),

    @SerializedName(value = "4")
    PptFixed(4),

    @SerializedName(value = "5")
    SearchWithModule(5),

    @SerializedName(value = "6")
    SearchWithLine(6),

    @SerializedName(value = "7")
    OuterRecQues(7),

    @SerializedName(value = "8")
    QaV3(8);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * The run has no gaps, so fromValue(8) gives QaV3, while fromValue(9) or any negative code
         * gives null instead of Unknown.
         */
        fun fromValue(value: Int): EntranceType? = when (value) {
            0 -> Unknown
            1 -> SearchFixed
            2 -> SearchWithRefer
            3 -> WikiFixed
            4 -> PptFixed
            5 -> SearchWithModule
            6 -> SearchWithLine
            7 -> OuterRecQues
            8 -> QaV3
            else -> null
        }
    }
}
