/*
 * Pairs each StudyRecordType with an Int code that Gson writes as the @SerializedName string and
 * that fromValue maps back to the constant.
 */
package hippo.api.turing.study_record.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StudyRecordType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Detection(1),
    @SerializedName("2")
    Essay(2),
    @SerializedName("3")
    WritingRecord(3),
    @SerializedName("4")
    PicTranslate(4),
    @SerializedName("5")
    GeneralVision(5),
    @SerializedName("6")
    LiveTutor(6),
    @SerializedName("7")
    HandwriteErase(7),
    @SerializedName("8")
    MathPractice(8),
    /**
     * Codes 9 and 10 have no constant, so fromValue(9) and fromValue(10) return null, and
     * QuestionPaper is reached only by 11.
     */
    @SerializedName("11")
    QuestionPaper(11),
    ;
    companion object {
        fun fromValue(value: Int): StudyRecordType? = when (value) {
            0 -> Unknown
            1 -> Detection
            2 -> Essay
            3 -> WritingRecord
            4 -> PicTranslate
            5 -> GeneralVision
            6 -> LiveTutor
            7 -> HandwriteErase
            8 -> MathPractice
            11 -> QuestionPaper
            else -> null
        }
        @JvmStatic
        fun findByValue(value: Int): StudyRecordType? = fromValue(value)
    }
}
