/*
 * Maps answer display-state codes 0 to 5 to constants. Each constant's value, @SerializedName
 * string and fromValue branch carry the same number, so adding a state means updating all three.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AnswerDisplayType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    NoNeedGen(1),

    @SerializedName(value = "2")
    Loading(2),

    @SerializedName(value = "3")
    Normal(3),

    @SerializedName(value = "4")
    NeedReShoot(4),

    @SerializedName(value = "5")
    SeeAnalysis(5);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * Any code outside 0 to 5, for example 6, returns null.
         */
        fun fromValue(value: Int): AnswerDisplayType? = when (value) {
            0 -> Unknown
            1 -> NoNeedGen
            2 -> Loading
            3 -> Normal
            4 -> NeedReShoot
            5 -> SeeAnalysis
            else -> null
        }
    }
}
