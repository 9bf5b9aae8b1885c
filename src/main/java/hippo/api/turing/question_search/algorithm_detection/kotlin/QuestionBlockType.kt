/*
 * Classifies question blocks by Int code 0 to 3, which Gson names by each code's text, and
 * findByValue maps codes back.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionBlockType (val value: Int) {
    /**
     * 如果没有父子结构,类型为question  
     */
    @SerializedName("0") Question(0),

    /**
     * Marks a child block; per the comment above, a block with no parent-child structure is typed
     * Question (0) instead.
     */
    @SerializedName("1") SubQuestion(1),

    @SerializedName("2") AnswerArea(2),

    @SerializedName("3") Illustration(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): QuestionBlockType? {
            return when(value) {
                0 -> Question
                1 -> SubQuestion
                2 -> AnswerArea
                3 -> Illustration
                else -> null
            }
        }
    }
}
