/*
 * Maps chat-bot codes to constants over a range from 0 to 37 that has gaps. Gson writes each
 * constant as its numeric @SerializedName string, and fromValue maps a raw Int back, so a
 * constant's value, string and when branch must carry the same number. Several names also appear
 * in BizScenes under other codes, such as StoryPedia at 18 here and 8 there, so the two enums
 * cannot be converted by number.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ChatBot(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    PrimaryQA(1),

    @SerializedName(value = "2")
    Emotion(2),

    @SerializedName(value = "3")
    Game(3),

    @SerializedName(value = "4")
    KnowledgeQA(4),

    @SerializedName(value = "5")
    SystemQA(5),

    @SerializedName(value = "6")
    Other(6),

    @SerializedName(value = "7")
    MiddelQA(7),

    @SerializedName(value = "8")
    AiSolution(8),

    @SerializedName(value = "9")
    StoryCreate(9),

    @SerializedName(value = "10")
    ImageCreate(10),

    @SerializedName(value = "11")
    EssayCreate(11),

    @SerializedName(value = "12")
    EssayCorrect(12),

    @SerializedName(value = "13")
    InterestReading(13),

    @SerializedName(value = "14")
    EmotionRecognition(14),

    @SerializedName(value = "15")
    GuideQA(15),

    /**
     * Codes 16 and 17 are not assigned, so the numbering skips straight to 18.
     */
    @SerializedName(value = "18")
    StoryPedia(18),

    /**
     * Translation takes 21, after the gap at 19 and 20.
     */
    @SerializedName(value = "21")
    Translation(21),

    @SerializedName(value = "22")
    EnglishPractice(22),

    @SerializedName(value = "23")
    SpokenEnglish(23),

    @SerializedName(value = "24")
    PicTranslate(24),

    /**
     * Codes 25 to 29 are not assigned, and the numbering resumes at 30.
     */
    @SerializedName(value = "30")
    EssayWriteChinese(30),

    @SerializedName(value = "31")
    EssayWriteEnglish(31),

    @SerializedName(value = "32")
    EssayWriteNonK12(32),

    @SerializedName(value = "33")
    GeneralVision(33),

    @SerializedName(value = "34")
    AiQa(34),

    @SerializedName(value = "35")
    StudyMode(35),

    @SerializedName(value = "36")
    StudyClaw(36),

    @SerializedName(value = "37")
    AiLessonUgcProduction(37);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * The unassigned codes 16, 17, 19, 20 and 25 to 29 fall to else. So fromValue(17) is null
         * while fromValue(18) is StoryPedia, and any code above 37 is also null.
         */
        fun fromValue(value: Int): ChatBot? = when (value) {
            0 -> Unknown
            1 -> PrimaryQA
            2 -> Emotion
            3 -> Game
            4 -> KnowledgeQA
            5 -> SystemQA
            6 -> Other
            7 -> MiddelQA
            8 -> AiSolution
            9 -> StoryCreate
            10 -> ImageCreate
            11 -> EssayCreate
            12 -> EssayCorrect
            13 -> InterestReading
            14 -> EmotionRecognition
            15 -> GuideQA
            18 -> StoryPedia
            21 -> Translation
            22 -> EnglishPractice
            23 -> SpokenEnglish
            24 -> PicTranslate
            30 -> EssayWriteChinese
            31 -> EssayWriteEnglish
            32 -> EssayWriteNonK12
            33 -> GeneralVision
            34 -> AiQa
            35 -> StudyMode
            36 -> StudyClaw
            37 -> AiLessonUgcProduction
            else -> null
        }
    }
}
