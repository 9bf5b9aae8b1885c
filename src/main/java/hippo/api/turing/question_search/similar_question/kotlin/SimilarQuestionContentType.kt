/*
 * Assigns similar-question content kinds Int codes in three separate ranges: 1 and 2, 101 to 103,
 * and 1000. Each code is also the constant's Gson name, so KeepAlive travels as "1000".
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SimilarQuestionContentType (val value: Int){
    @SerializedName("1")
    Stem(1),
    @SerializedName("2")
    Tag(2),
    @SerializedName("101")
    SingleSimilarQuestionGenerateSuccess(101),
    @SerializedName("102")
    SingleSimilarQuestionGenerateFail(102),
    @SerializedName("103")
    AllSimilarQuestionGenerateEnd(103),
    @SerializedName("1000")
    KeepAlive(1000);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SimilarQuestionContentType? = when (value) {
            1 -> Stem
            2 -> Tag
            1000 -> KeepAlive
            101 -> SingleSimilarQuestionGenerateSuccess
            102 -> SingleSimilarQuestionGenerateFail
            103 -> AllSimilarQuestionGenerateEnd
            else -> null
        }
    }
}
