/*
 * Gives each correction status an Int code, and that code in decimal is also its Gson name, so
 * Wrong is written as "2" rather than "Wrong". findByValue turns a received Int back into the
 * matching constant.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionCorrectStatus (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Right(1),
    @SerializedName("2")
    Wrong(2),
    @SerializedName("3")
    HalfRight(3),
    @SerializedName("4")
    Correcting(4),
    @SerializedName("5")
    NoCorrecting(5),
    @SerializedName("6")
    NoAnswer(6);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): QuestionCorrectStatus? = when (value) {
            0 -> Unknown
            1 -> Right
            2 -> Wrong
            3 -> HalfRight
            4 -> Correcting
            5 -> NoCorrecting
            6 -> NoAnswer
            else -> null
        }
    }
}
