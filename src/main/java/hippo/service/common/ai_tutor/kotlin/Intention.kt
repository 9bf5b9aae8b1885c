/*
 * Lists the recognised intention categories as Int-coded constants. Each @SerializedName repeats
 * the code as a string, so Gson reads and writes the digits (for example "30" for AiQa), not the
 * constant name. The companion's fromValue turns a raw code back into a constant. It returns null
 * for any number with no case. Codes are not contiguous: 15–17, 34–39, 41–99 and 102–200 have no
 * constant. Adding a category means keeping three things in step: the constructor value, the
 * @SerializedName string and a fromValue case.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Intention(val value: Int) {
    /**
     *未识别
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *找答案
     */
    @SerializedName("1")
    AISolution(1),

    /**
     *小学答疑
     */
    @SerializedName("2")
    PrimarySchoolQA(2),

    /**
     *初中答疑
     */
    @SerializedName("3")
    MiddleSchoolQA(3),

    /**
     *情绪倾诉
     */
    @SerializedName("4")
    Emotion(4),

    /**
     *游戏
     */
    @SerializedName("5")
    Game(5),

    /**
     *故事编创
     */
    @SerializedName("6")
    StoryCreation(6),

    /**
     *图片创作
     */
    @SerializedName("7")
    ImageCreation(7),

    /**
     *作文批改
     */
    @SerializedName("8")
    EssayCorrection(8),

    /**
     *作文辅导
     */
    @SerializedName("9")
    EssayWriting(9),

    /**
     *知识问答
     */
    @SerializedName("10")
    KnowledgeQA(10),

    /**
     *产品问题
     */
    @SerializedName("11")
    SystemQA(11),

    /**
     *其他
     */
    @SerializedName("12")
    Other(12),

    /**
     *整点别抄作业
     */
    @SerializedName("13")
    GeneralQuestionPhoto(13),

    /**
     *口算
     */
    @SerializedName("14")
    MentalArithmeticPhoto(14),

    /**
     *故事档案
     */
    @SerializedName("18")
    StoryPedia(18),

    /**
     *引导回答
     */
    @SerializedName("19")
    GuideQA(19),

    /**
     *中语作文
     */
    @SerializedName("20")
    EssayWriteChinese(20),

    /**
     *英语作文
     */
    @SerializedName("21")
    EssayWriteEnglish(21),

    /**
     * 非k12 作文
     */
    @SerializedName("22")
    EssayWriteNonK12(22),

    /**
     * 通用问答
     */
    @SerializedName("23")
    GeneralQa(23),
    /**
     * 默认问答
     */
    @SerializedName("24")
    DefaultQa(24),
    /**
     * 默认问答 VLM
     */
    @SerializedName("25")
    KnowledgeQA_Vlm(25),
    /**
     * 无需RAG问答
     */
    @SerializedName("26")
    KnowledgeQA_NoSearch(26),

    /**
     * 作业批改
     */
    @SerializedName("27")
    HomeworkCorrection(27),

    /**
     * 通用vision
     */
    @SerializedName("28")
    GeneralVision(28),

    /**
     * 推理题目问答
     */
    @SerializedName("29")
    ReasoningQA(29),

  /**
     * 升级后问答
     */
    @SerializedName("30")
    AiQa(30),

    /**
     * 学习模式
     */
    @SerializedName("31")
    StudyMode(31),

    /**
     * 学习爪
     */
    @SerializedName("32")
    StudyClaw(32),

    /**
     * 小风车
     */
    @SerializedName("33")
    AiLessonUgcProduction(33),

    /**
     * 神灯
     */
    @SerializedName("40")
    Lamp(40),

    /**
     *识图ocr文生图无文字识别
     */
    @SerializedName("100")
    PicOcrNil(100),

    /**
     *识图ocr文生图有文字识别
     */
    @SerializedName("101")
    PicOcrExist(101),

    /**
     *文｜翻译
     */
    @SerializedName("201")
    Translation(201),

    /**
     *文｜英语练习、巩固
     */
    @SerializedName("202")
    EnglishPractice(202),

    /**
     *语｜英语口语
     */
    @SerializedName("203")
    SpokenEnglish(203),

    /**
     *图｜翻译
     */
    @SerializedName("204")
    PicTranslate(204);
    /**
     * findByValue and fromValue return the same result; findByValue exists so Java callers get a
     * static method on the enum class.
     */
    companion object {
            @JvmStatic
        fun findByValue(value: Int): Intention? = Intention.fromValue(value);

        fun fromValue(value: Int): Intention? {
            return when (value) {
                0 -> Intention.Unknown
                1 -> Intention.AISolution
                2 -> Intention.PrimarySchoolQA
                3 -> Intention.MiddleSchoolQA
                4 -> Intention.Emotion
                5 -> Intention.Game
                6 -> Intention.StoryCreation
                7 -> Intention.ImageCreation
                8 -> Intention.EssayCorrection
                9 -> Intention.EssayWriting
                10 -> Intention.KnowledgeQA
                11 -> Intention.SystemQA
                12 -> Intention.Other
                13 -> Intention.GeneralQuestionPhoto
                14 -> Intention.MentalArithmeticPhoto
                // 15, 16 and 17 fall through to null, because no constant exists between
                // MentalArithmeticPhoto(14) and StoryPedia(18).
                18 -> Intention.StoryPedia
                19 -> Intention.GuideQA
                20 -> Intention.EssayWriteChinese
                21 -> Intention.EssayWriteEnglish
                22 -> Intention.EssayWriteNonK12
                23 -> Intention.GeneralQa
                24 -> Intention.DefaultQa
                25 -> Intention.KnowledgeQA_Vlm
                26 -> Intention.KnowledgeQA_NoSearch
                27 -> Intention.HomeworkCorrection
                28 -> Intention.GeneralVision
                29 -> Intention.ReasoningQA
                30 -> Intention.AiQa
                31 -> Intention.StudyMode
                32 -> Intention.StudyClaw
                33 -> Intention.AiLessonUgcProduction
                // Codes 34 to 39 and 41 to 99 have no constant, so a lookup such as fromValue(35)
                // returns null.
                40 -> Intention.Lamp
                // 100 and 101 start a separate numbered range, so code cannot treat the codes as
                // contiguous or bounded by the highest one.
                100 -> Intention.PicOcrNil
                101 -> Intention.PicOcrExist
                // 102 to 200 return null. This last range runs from 201 to 204, and anything above
                // 204 also returns null.
                201 -> Intention.Translation
                202 -> Intention.EnglishPractice
                203 -> Intention.SpokenEnglish
                204 -> Intention.PicTranslate
                else -> {
                    null
                }
            }
        }
    }
}
