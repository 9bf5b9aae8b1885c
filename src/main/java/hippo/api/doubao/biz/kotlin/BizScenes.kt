/*
 * Enumerates business scenes under contiguous integer codes 0 to 18, and Gson serializes each
 * constant as its code's digit string instead of its Kotlin name. findByValue is a hand-written
 * mirror of the constructor arguments, so adding a constant needs a matching branch there too.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BizScenes(val value: Int) {
    /**
     * Codes start at 0 and have no gaps, so each constant's code equals its ordinal, though the
     * lookup does not rely on that.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    IntelligentLesson(1),
    @SerializedName("2")
    AssistantAnswer(2),
    @SerializedName("3")
    WritingGuidance(3),
    @SerializedName("4")
    IntegratedChat(4),
    @SerializedName("5")
    MiddleSchoolQA(5),
    @SerializedName("6")
    PrimarySchoolQA(6),
    @SerializedName("7")
    InterestReading(7),
    @SerializedName("8")
    StoryPedia(8),
    @SerializedName("9")
    KnowledgeQa(9),
    @SerializedName("10")
    EnglishPractice(10),
    @SerializedName("11")
    GuideQa(11),
    @SerializedName("12")
    SpokenEnglish(12),
    @SerializedName("13")
    PicTranslate(13),
    @SerializedName("14")
    GeneralVision(14),
    @SerializedName("15")
    RtcDefault(15),
    @SerializedName("16")
    RtcMia(16),
    @SerializedName("17")
    RtcLiveTutor(17),
    @SerializedName("18")
    RtcLiveTutorProd(18);

    companion object {
        /**
         * For example findByValue(14) returns GeneralVision, while 19 or -1 return null.
         */
        @JvmStatic
        fun findByValue(v: Int) : BizScenes? = when (v) {
            0 -> Unknown
            1 -> IntelligentLesson
            2 -> AssistantAnswer
            3 -> WritingGuidance
            4 -> IntegratedChat
            5 -> MiddleSchoolQA
            6 -> PrimarySchoolQA
            7 -> InterestReading
            8 -> StoryPedia
            9 -> KnowledgeQa
            10 -> EnglishPractice
            11 -> GuideQa
            12 -> SpokenEnglish
            13 -> PicTranslate
            14 -> GeneralVision
            15 -> RtcDefault
            16 -> RtcMia
            17 -> RtcLiveTutor
            18 -> RtcLiveTutorProd
            else -> null
        }
    }
}
