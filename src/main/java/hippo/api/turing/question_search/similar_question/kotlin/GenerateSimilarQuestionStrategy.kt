/*
 * Encodes each strategy for generating similar questions as an Int code, which Gson writes as its
 * decimal string and findByValue reads back.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GenerateSimilarQuestionStrategy (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    SingleRetry(1),
    @SerializedName("2")
    MultiGen(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): GenerateSimilarQuestionStrategy? = when (value) {
            0 -> Unknown
            1 -> SingleRetry
            2 -> MultiGen
            else -> null
        }
    }
}
