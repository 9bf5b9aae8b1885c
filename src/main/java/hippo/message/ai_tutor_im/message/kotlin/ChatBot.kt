/*
 * Enumerates chatbot codes that are not contiguous: 0 to 13, then 15, then 30 to 37. Gson matches
 * the SerializedName string, findByValue matches the Int, and value returns the Int.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ChatBot(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  PrimaryQA(1),
  @SerializedName("2")
  Emotion(2),
  @SerializedName("3")
  Game(3),
  @SerializedName("4")
  KnowledgeQA(4),
  @SerializedName("5")
  SystemQA(5),
  @SerializedName("6")
  Other(6),
  @SerializedName("7")
  MiddelQA(7),
  @SerializedName("8")
  AiSolution(8),
  @SerializedName("9")
  StoryCreate(9),
  @SerializedName("10")
  ImageCreate(10),
  @SerializedName("11")
  EssayCreate(11),
  @SerializedName("12")
  EssayCorrect(12),
  @SerializedName("13")
  Translation(13),
  /**
   * Code 14 has no constant, and neither do codes 16 to 29, so findByValue gives null for all of
   * them.
   */
  @SerializedName("15")
  GuideQA(15),
  @SerializedName("30")
  EssayWriteChinese(30),
  @SerializedName("31")
  EssayWriteEnglish(31),
  @SerializedName("32")
  EssayWriteNonK12(32),
  @SerializedName("33")
  GeneralVision(33),
  @SerializedName("34")
  AiQa(34),
  @SerializedName("35")
  StudyMode(35),
  @SerializedName("36")
  StudyClaw(36),
  @SerializedName("37")
  AiLessonUgcProduction(37);

  companion object {
    /**
     * The branch for 15 comes first, but every branch tests a distinct code, so the order changes
     * nothing. For example, 15 gives GuideQA, while 14 and 20 reach else and give null.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        15 -> GuideQA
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
        13 -> Translation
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
