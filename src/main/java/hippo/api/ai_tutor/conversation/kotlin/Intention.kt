/*
 * Enumerates conversation intent codes, each holding its integer in value. Gson writes and reads a
 * constant by its code string, and the companion's fromValue and findByValue turn an integer back
 * into a constant. Codes are sparse: 0 to 34, then 40, 100 to 101 and 201 to 203. Declaration
 * order does not follow them, so the code, not the ordinal, identifies an intent.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Intention(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  /**
   * 题目求解
   */
  @SerializedName("1")
  AISolution(1),
  /**
   * 小学问答
   */
  @SerializedName("2")
  PrimarySchoolQA(2),
  /**
   * 初中问答
   */
  @SerializedName("3")
  MiddleSchoolQA(3),
  /**
   * 闲聊
   */
  @SerializedName("4")
  Emotion(4),
  /**
   * 游戏
   */
  @SerializedName("5")
  Game(5),
  /**
   * 故事创作
   */
  @SerializedName("6")
  StoryCreation(6),
  /**
   * 创作图片/画图
   */
  @SerializedName("7")
  ImageCreation(7),
  /**
   * 作文批改
   */
  @SerializedName("8")
  EssayCorrection(8),
  /**
   * 写作指导
   */
  @SerializedName("9")
  WritingGuidance(9),
  /**
   * 知识问答
   */
  @SerializedName("10")
  KnowledgeQA(10),
  /**
   * 系统问答
   */
  @SerializedName("11")
  SystemQA(11),
  @SerializedName("12")
  Other(12),
  @SerializedName("13")
  GeneralQuestionPhoto(13),
  /**
   * 搜口算
   */
  @SerializedName("14")
  MentalArithmeticPhoto(14),
  /**
   * 算术
   */
  @SerializedName("15")
  MentalArithmetic(15),
  /**
   * 拍图：作文批改
   */
  @SerializedName("16")
  EssayCorrectPhoto(16),
  /**
   * 拍图-作文辅导
   */
  @SerializedName("17")
  EssayWritePhoto(17),
  /**
   * 故事百科
   */
  @SerializedName("18")
  StoryPedia(18),
  @SerializedName("19")
  GuideQA(19),
  @SerializedName("20")
  EssayWriteChinese(20),
  /**
   * 英语作文指导
   */
  @SerializedName("21")
  EssayWriteEnglish(21),
  /**
   * 非K12作文辅导
   */
  @SerializedName("22")
  EssayWriteNonK12(22),
  /**
   * 通用 ai 问答
   */
  @SerializedName("23")
  GeneralQa(23),
  /**
   * 兜底 qa
   */
  @SerializedName("24")
  DefaultQa(24),
  /**
   * 知识问答 vlm 版
   */
  @SerializedName("25")
  KnowledgeQA_Vlm(25),
  /**
   * 知识问答去搜索版
   */
  @SerializedName("26")
  KnowledgeQA_NoSearch(26),
  /**
   * 作业批改
   */
  @SerializedName("27")
  HomeworkCorrection(27),
  @SerializedName("28")
  GeneralVision(28),
  /**
   * 思考状态问答
   */
  @SerializedName("29")
  ReasoningQA(29),
  @SerializedName("30")
  AiQa(30),
  @SerializedName("31")
  StudyMode(31),
  /**
   * Declared before StudyClaw(32) and AiLessonUgcProduction(33), so its ordinal is 32 while its
   * value is 34; comparing or sorting by ordinal would misorder these three.
   */
  @SerializedName("34")
  LiveTutor(34),
  @SerializedName("32")
  StudyClaw(32),
  @SerializedName("33")
  AiLessonUgcProduction(33),
  @SerializedName("40")
  Lamp(40),
  /**
   * Codes 35 to 39 and 41 to 99 have no constant, so fromValue returns null for them.
   */
  @SerializedName("100")
  PicOcrNil(100),
  /**
   * 拍图OCR输出有题目文字
   */
  @SerializedName("101")
  PicOcrExist(101),
  /**
   * 翻译
   */
  @SerializedName("201")
  Translation(201),
  @SerializedName("202")
  EnglishPractice(202),
  @SerializedName("203")
  SpokenEnglish(203);
  companion object {
    /**
     * Lists codes in numeric order, not declaration order. Every declared constant appears once,
     * and any other code, such as 35 or 150, yields null.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> AISolution
      2 -> PrimarySchoolQA
      3 -> MiddleSchoolQA
      4 -> Emotion
      5 -> Game
      6 -> StoryCreation
      7 -> ImageCreation
      8 -> EssayCorrection
      9 -> WritingGuidance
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
      // Placed after 33 here although LiveTutor is declared earlier; fromValue(34) returns
      // LiveTutor.
      34 -> LiveTutor
      40 -> Lamp
      100 -> PicOcrNil
      101 -> PicOcrExist
      201 -> Translation
      202 -> EnglishPractice
      203 -> SpokenEnglish
      else -> null
    }

    /**
     * Same result as fromValue, exposed as a static method so Java callers need no Companion
     * reference.
     */
    @JvmStatic
    fun findByValue(value: Int) : Intention? = fromValue(value)
  }
}
