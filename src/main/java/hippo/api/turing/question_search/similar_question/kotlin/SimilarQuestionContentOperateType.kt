/*
 * Names each operation attached to similar-question content with an Int code. That code is also
 * the Gson name, and findByValue uses it as the lookup key.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SimilarQuestionContentOperateType (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Append(1),
    @SerializedName("2")
    Overwrite(2),
    @SerializedName("3")
    End(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SimilarQuestionContentOperateType? = when (value) {
            0 -> Unknown
            1 -> Append
            2 -> Overwrite
            3 -> End
            else -> null
        }
    }
}
