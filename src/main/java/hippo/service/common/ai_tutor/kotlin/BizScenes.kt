/*
 * Maps business-scene codes to constants in one unbroken run from 0 to 20. Gson writes each
 * constant as its numeric @SerializedName string, while findByValue and fromValue turn a raw Int
 * back into a constant. The two paths agree only as long as each constant's value, string and when
 * branch hold the same number. These numbers are separate from ChatBot's, which gives other codes
 * to constants of the same name.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BizScenes(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    IntelligentLesson(1),

    @SerializedName(value = "2")
    AssistantAnswer(2),

    @SerializedName(value = "3")
    WritingGuidance(3),

    @SerializedName(value = "4")
    IntegratedChat(4),

    @SerializedName(value = "5")
    MiddleSchoolQA(5),

    @SerializedName(value = "6")
    PrimarySchoolQA(6),

    @SerializedName(value = "7")
    InterestReading(7),

    @SerializedName(value = "8")
    StoryPedia(8),

    @SerializedName(value = "9")
    KnowledgeQa(9),

    @SerializedName(value = "10")
    EnglishPractice(10),

    @SerializedName(value = "11")
    GuideQa(11),

    @SerializedName(value = "12")
    SpokenEnglish(12),

    @SerializedName(value = "13")
    PicTranslate(13),

    @SerializedName(value = "14")
    GeneralVision(14),

    /**
     * RtcDefault at 15 starts the run of Rtc-prefixed scenes, which ends at RtcAiLesson at 19.
     */
    @SerializedName(value = "15")
    RtcDefault(15),

    @SerializedName(value = "16")
    RtcMia(16),

    @SerializedName(value = "17")
    RtcLiveTutor(17),

    @SerializedName(value = "18")
    RtcLiveTutorProd(18),

    @SerializedName(value = "19")
    RtcAiLesson(19),

    @SerializedName(value = "20")
    AiLessonUgcProduction(20);
    companion object {
        /**
         * Static for Java callers; it adds nothing beyond fromValue.
         */
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * For example, fromValue(19) gives RtcAiLesson, while 21 or any negative code gives null
         * rather than Unknown.
         */
        fun fromValue(value: Int): BizScenes? = when (value) {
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
            19 -> RtcAiLesson
            20 -> AiLessonUgcProduction
            else -> null
        }
    }
}
