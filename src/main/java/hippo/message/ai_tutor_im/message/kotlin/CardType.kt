/*
 * Enumerates the card type codes 0 to 34 with no gaps. Gson converts each constant to and from the
 * code string in its SerializedName, findByValue turns a raw Int into a constant, and value gives
 * the Int back. A new type needs both a new constant and a when branch with the same number, or
 * findByValue returns null for it.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CardType(val value: Int) {
  /**
   * Code 0 is an ordinary constant, and unrecognised codes do not fall back to it.
   */
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  RichText(1),
  @SerializedName("2")
  System(2),
  @SerializedName("3")
  TextAndVoice(3),
  @SerializedName("4")
  Video(4),
  @SerializedName("5")
  Image(5),
  @SerializedName("6")
  GameCover(6),
  @SerializedName("7")
  MediaMix(7),
  @SerializedName("8")
  Select(8),
  @SerializedName("9")
  TakeALook(9),
  @SerializedName("10")
  ComplexSelect(10),
  @SerializedName("11")
  Feedback(11),
  @SerializedName("12")
  Summary(12),
  @SerializedName("13")
  JumpMedium(13),
  @SerializedName("14")
  JumpSmall(14),
  @SerializedName("15")
  Loading(15),
  @SerializedName("16")
  Story(16),
  @SerializedName("17")
  Stem(17),
  @SerializedName("18")
  ChatQa(18),
  @SerializedName("19")
  CombinedQa(19),
  @SerializedName("20")
  Avatar(20),
  @SerializedName("21")
  Blank(21),
  @SerializedName("22")
  Hyperlink(22),
  @SerializedName("23")
  EnglishPractice(23),
  @SerializedName("24")
  ImageCreate(24),
  @SerializedName("25")
  SpokenEnglishColdStart(25),
  @SerializedName("26")
  SpokenEnglishTopics(26),
  @SerializedName("27")
  SpokenEnglishPreHeat(27),
  @SerializedName("28")
  SpokenEnglishPracticing(28),
  @SerializedName("29")
  SpokenEnglishTextAndVoice(29),
  @SerializedName("30")
  MountSelect(30),
  @SerializedName("31")
  TextAndImage(31),
  @SerializedName("32")
  StudyClaw(32),
  @SerializedName("33")
  AiLessonUgcIntercept(33),
  /**
   * The semicolon after this last constant ends the entry list and must stay before the companion
   * object.
   */
  @SerializedName("34")
  AiLessonUgcInteraction(34);

  companion object {
    /**
     * Covers all 35 codes in order. For example, findByValue(33) returns AiLessonUgcIntercept,
     * while findByValue(35) or any negative Int returns null.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> Unknown
        1 -> RichText
        2 -> System
        3 -> TextAndVoice
        4 -> Video
        5 -> Image
        6 -> GameCover
        7 -> MediaMix
        8 -> Select
        9 -> TakeALook
        10 -> ComplexSelect
        11 -> Feedback
        12 -> Summary
        13 -> JumpMedium
        14 -> JumpSmall
        15 -> Loading
        16 -> Story
        17 -> Stem
        18 -> ChatQa
        19 -> CombinedQa
        20 -> Avatar
        21 -> Blank
        22 -> Hyperlink
        23 -> EnglishPractice
        24 -> ImageCreate
        25 -> SpokenEnglishColdStart
        26 -> SpokenEnglishTopics
        27 -> SpokenEnglishPreHeat
        28 -> SpokenEnglishPracticing
        29 -> SpokenEnglishTextAndVoice
        30 -> MountSelect
        31 -> TextAndImage
        32 -> StudyClaw
        33 -> AiLessonUgcIntercept
        34 -> AiLessonUgcInteraction
        else -> null
    }
  }
}
