/*
 * Lists record tab kinds with Int codes that double as Gson names. findByValue converts an
 * incoming Int to the matching tab, or to null when no tab matches.
 */
package hippo.api.turing.question_search.question.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReocrdTabType (val value: Int){
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    AIProblemSolving(1),
    @SerializedName("2")
    MentalCalculation(2),
    @SerializedName("3")
    EssayCorrection(3),
    @SerializedName("4")
    Writing(4),
    @SerializedName("5")
    HomeworkCorrection(5),
    @SerializedName("6")
    EnglishWriting(6),
    @SerializedName("7")
    PicTranslate(7),
    @SerializedName("8")
    LiveTutor(8),
    /**
     * The codes jump from 8 to 11, so 9 and 10 belong to no constant, and both Gson and
     * findByValue treat them as unrecognised.
     */
    @SerializedName("11")
    GeneralVision(11),
    @SerializedName("12")
    HandwriteErase(12);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ReocrdTabType? = when (value) {
            0 -> Unknown
            1 -> AIProblemSolving
            2 -> MentalCalculation
            3 -> EssayCorrection
            4 -> Writing
            5 -> HomeworkCorrection
            6 -> EnglishWriting
            7 -> PicTranslate
            8 -> LiveTutor
            11 -> GeneralVision
            12 -> HandwriteErase
            else -> null
        }
    }
}
