/*
 * Classifies what a message asks for by numeric code, with Gson converting through the code's text
 * in @SerializedName and findByValue converting a raw Int. Codes sit in separate blocks: 0 to 33,
 * then 40, 100 to 101 and 201 to 204. Ordinal and value therefore part ways after
 * AiLessonUgcProduction. Every constant needs a matching findByValue branch, or lookups of that
 * code return null.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Intention(val value: Int) {

    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    AISolution(1),

    @SerializedName("2")
    PrimarySchoolQA(2),

    @SerializedName("3")
    MiddleSchoolQA(3),

    @SerializedName("4")
    Emotion(4),

    @SerializedName("5")
    Game(5),

    @SerializedName("6")
    StoryCreation(6),

    @SerializedName("7")
    ImageCreation(7),

    @SerializedName("8")
    EssayCorrection(8),

    @SerializedName("9")
    EssayWriting(9),

    @SerializedName("10")
    KnowledgeQA(10),

    @SerializedName("11")
    SystemQA(11),

    @SerializedName("12")
    Other(12),

    @SerializedName("13")
    GeneralQuestionPhoto(13),

    @SerializedName("14")
    MentalArithmeticPhoto(14),

    @SerializedName("15")
    MentalArithmetic(15),

    @SerializedName("16")
    EssayCorrectPhoto(16),

    @SerializedName("17")
    EssayWritePhoto(17),

    @SerializedName("18")
    StoryPedia(18),

    @SerializedName("19")
    GuideQA(19),

    @SerializedName("20")
    EssayWriteChinese(20),

    @SerializedName("21")
    EssayWriteEnglish(21),

    @SerializedName("22")
    EssayWriteNonK12(22),

    @SerializedName("23")
    GeneralQa(23),

    @SerializedName("24")
    DefaultQa(24),

    @SerializedName("25")
    KnowledgeQA_Vlm(25),

    @SerializedName("26")
    KnowledgeQA_NoSearch(26),

    @SerializedName("27")
    HomeworkCorrection(27),

    @SerializedName("28")
    GeneralVision(28),

    @SerializedName("29")
    ReasoningQA(29),

    @SerializedName("30")
    AiQa(30),

    @SerializedName("31")
    StudyMode(31),

    @SerializedName("32")
    StudyClaw(32),

    @SerializedName("33")
    AiLessonUgcProduction(33),

    /**
     * Code 40 follows 33 with nothing in between, so Lamp has ordinal 34 but value 40; storing the
     * ordinal instead of value would break the mapping from here on.
     */
    @SerializedName("40")
    Lamp(40),

    /**
     * Codes 100 and 101 form their own block; findByValue returns null for anything from 34 to 39,
     * 41 to 99 and 102 to 200.
     */
    @SerializedName("100")
    PicOcrNil(100),

    @SerializedName("101")
    PicOcrExist(101),

    /**
     * The 201 to 204 block is the last one, so any code above 204 returns null.
     */
    @SerializedName("201")
    Translation(201),

    @SerializedName("202")
    EnglishPractice(202),

    @SerializedName("203")
    SpokenEnglish(203),

    @SerializedName("204")
    PicTranslate(204),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): Intention? = when(value) {
            0 -> Unknown
            1 -> AISolution
            2 -> PrimarySchoolQA
            3 -> MiddleSchoolQA
            4 -> Emotion
            5 -> Game
            6 -> StoryCreation
            7 -> ImageCreation
            8 -> EssayCorrection
            9 -> EssayWriting
            10 -> KnowledgeQA
            11 -> SystemQA
            12 -> Other
            13 -> GeneralQuestionPhoto
            14 -> MentalArithmeticPhoto
            15 -> MentalArithmetic
            16 -> EssayCorrectPhoto
            17 -> EssayWritePhoto
            18 -> StoryPedia
            19 -> GuideQA
            20 -> EssayWriteChinese
            21 -> EssayWriteEnglish
            22 -> EssayWriteNonK12
            23 -> GeneralQa
            24 -> DefaultQa
            25 -> KnowledgeQA_Vlm
            26 -> KnowledgeQA_NoSearch
            27 -> HomeworkCorrection
            28 -> GeneralVision
            29 -> ReasoningQA
            30 -> AiQa
            31 -> StudyMode
            32 -> StudyClaw
            33 -> AiLessonUgcProduction
            40 -> Lamp
            100 -> PicOcrNil
            101 -> PicOcrExist
            201 -> Translation
            202 -> EnglishPractice
            203 -> SpokenEnglish
            204 -> PicTranslate
            else -> null
        }
    }
}
