/*
 * Gives each question search mode an Int code, used both as its Gson name and as the key for
 * findByValue.
 */
package hippo.api.turing.question_search.question.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionSearchType (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    AIProblemSolving(1),
    @SerializedName("2")
    MentalCalculation(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): QuestionSearchType? = when (value) {
            0 -> Unknown
            1 -> AIProblemSolving
            2 -> MentalCalculation
            else -> null
        }
    }
}
