/*
 * Lists kinds of content section, each keyed by an integer code, from base text and thinking to
 * analysis, answers, videos and entry points. Gson writes and reads each constant as the string
 * form of its code through the SerializedName tags. findByValue converts a raw integer back to a
 * constant. Codes 1 to 20 run without gaps, and 50 and 100 stand alone.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ContentType(val value: Int) {
    @SerializedName("1")
    Base(1),
    @SerializedName("2")
    Think(2),
    @SerializedName("3")
    Analysis(3),
    @SerializedName("4")
    QaEntrance(4),
    @SerializedName("5")
    Faq(5),
    @SerializedName("6")
    SimilarQuestion(6),
    @SerializedName("7")
    Video(7),
    @SerializedName("8")
    CommonSetting(8),
    @SerializedName("9")
    Wiki(9),
    @SerializedName("10")
    KeepAlive(10),
    @SerializedName("11")
    AnalysisTitle(11),
    @SerializedName("12")
    Stem(12),
    @SerializedName("13")
    Answer(13),
    @SerializedName("14")
    SimilarQuestionEntrance(14),
    @SerializedName("15")
    WrongQuestion(15),
    @SerializedName("16")
    ErrorReason(16),
    @SerializedName("17")
    ActionBar(17),
    @SerializedName("18")
    LiveTutorEntrance(18),
    @SerializedName("19")
    AiQuestionDetail(19),
    @SerializedName("20")
    ExerciseItemDetailContent(20),
    /**
     * Codes 21 through 49 have no constant, so findByValue returns null for them.
     */
    @SerializedName("50")
    OtherGain(50),
    @SerializedName("100")
    WholeResult(100);

    companion object {
        /**
         * There is no constant for 0, so findByValue(0) returns null. A new constant needs a
         * matching branch here and an equal SerializedName string.
         */
        @JvmStatic
        fun findByValue(value: Int): ContentType? = when (value) {
            1 -> Base
            2 -> Think
            3 -> Analysis
            4 -> QaEntrance
            5 -> Faq
            6 -> SimilarQuestion
            7 -> Video
            8 -> CommonSetting
            9 -> Wiki
            10 -> KeepAlive
            11 -> AnalysisTitle
            12 -> Stem
            13 -> Answer
            14 -> SimilarQuestionEntrance
            15 -> WrongQuestion
            16 -> ErrorReason
            17 -> ActionBar
            18 -> LiveTutorEntrance
            19 -> AiQuestionDetail
            20 -> ExerciseItemDetailContent
            50 -> OtherGain
            100 -> WholeResult
            else -> null
        }
    }
}
