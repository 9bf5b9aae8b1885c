/*
 * Lists detection modes keyed by codes 0 to 10, such as single or multiple questions, correction,
 * translation, similar questions and question papers. Gson exchanges each constant as its code
 * string, and findByValue turns a raw integer back into a constant.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class DetectionType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    SingleQuestion(1),
    @SerializedName("2")
    MultiQuestion(2),
    @SerializedName("3")
    Correct(3),
    @SerializedName("4")
    MetalCalc(4),
    @SerializedName("5")
    WrongQuestion(5),
    @SerializedName("6")
    PicTranslate(6),
    @SerializedName("7")
    SimilarQuestion(7),
    @SerializedName("8")
    SimilarQuestionV2(8),
    @SerializedName("9")
    LiveTutorTab(9),
    @SerializedName("10")
    QuestionPaper(10);

    companion object {
        /**
         * Any integer above 10 or below 0 returns null, for example findByValue(11).
         */
        @JvmStatic
        fun findByValue(value: Int): DetectionType? = when (value) {
            0 -> Unknown
            1 -> SingleQuestion
            2 -> MultiQuestion
            3 -> Correct
            4 -> MetalCalc
            5 -> WrongQuestion
            6 -> PicTranslate
            7 -> SimilarQuestion
            8 -> SimilarQuestionV2
            9 -> LiveTutorTab
            10 -> QuestionPaper
            else -> null
        }
    }
}
