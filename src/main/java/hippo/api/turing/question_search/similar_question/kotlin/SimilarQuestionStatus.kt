/*
 * Gives each generation status for similar questions an Int code, which is used as its Gson
 * serialized name and resolved back by findByValue.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SimilarQuestionStatus (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Generating(1),
    @SerializedName("2")
    GenerateFailed(2),
    @SerializedName("3")
    GenerateSuccess(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SimilarQuestionStatus? = when (value) {
            0 -> Unknown
            1 -> Generating
            2 -> GenerateFailed
            3 -> GenerateSuccess
            else -> null
        }
    }
}
