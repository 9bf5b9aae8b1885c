/*
 * Enumerates source kinds with Int codes 0 to 7 that also serve as their Gson names. findByValue
 * maps a raw code back to its constant.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SourceType (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    SingleQuestion(1),
    @SerializedName("2")
    MultiQuestion(2),
    @SerializedName("3")
    Correct(3),
    @SerializedName("4")
    WrongQuestion(4),
    @SerializedName("5")
    QuestionPaper(5),
    @SerializedName("6")
    QuestionPaperWrongBookReview(6),
    @SerializedName("7")
    QuestionPaperWrongBookAiQuestion(7);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SourceType? = when (value) {
            0 -> Unknown
            1 -> SingleQuestion
            2 -> MultiQuestion
            3 -> Correct
            4 -> WrongQuestion
            5 -> QuestionPaper
            6 -> QuestionPaperWrongBookReview
            7 -> QuestionPaperWrongBookAiQuestion
            else -> null
        }
    }
}
