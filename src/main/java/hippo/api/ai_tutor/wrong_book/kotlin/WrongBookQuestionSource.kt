/*
 * Enum of question sources, each carrying an Int code that matches its Gson serialized name. JSON
 * carries the code as a string, while Kotlin callers use findByValue to turn a raw Int back into a
 * constant.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongBookQuestionSource(val value: Int) {
  @SerializedName("0") Unknown(0),
  /** 手工录入 */
  @SerializedName("1") Manual(1),
  @SerializedName("2") Correct(2),
  @SerializedName("3") CorrectAuto(3),
  @SerializedName("4") MentalCorrect(4),
  @SerializedName("5") MentalCorrectAuto(5),
  @SerializedName("6") SingleSearch(6),
  @SerializedName("7") PageSearch(7),
  @SerializedName("8") SimilarQuestion(8),
  @SerializedName("9") SimilarQuestionV2(9),
  /** 语文作文批改 */
  @SerializedName("10") ChineseEssay(10),
  /** 英语作文批改 */
  @SerializedName("11") EnglishEssay(11),
  @SerializedName("12") ChineseWritingIdea(12),
  /** 提分优化 */
  @SerializedName("13") EssayPolish(13),
  @SerializedName("14") UnitSampleEssay(14),
  @SerializedName("15") ManualEssay(15),
  @SerializedName("16") ManualNote(16),
  @SerializedName("17") ManualOther(17),
  /**
   * Codes run from 0 through 17 without gaps, and a new constant needs a matching branch in
   * findByValue or lookups of its code return null.
   */
  ;

  companion object {
      /**
       * Returns null, not Unknown, for any code outside 0–17. For example, findByValue(13) gives
       * EssayPolish and findByValue(18) gives null.
       */
      @JvmStatic
      fun findByValue(value: Int) =
          when (value) {
            0 -> Unknown
            1 -> Manual
            2 -> Correct
            3 -> CorrectAuto
            4 -> MentalCorrect
            5 -> MentalCorrectAuto
            6 -> SingleSearch
            7 -> PageSearch
            8 -> SimilarQuestion
            9 -> SimilarQuestionV2
            10 -> ChineseEssay
            11 -> EnglishEssay
            12 -> ChineseWritingIdea
            13 -> EssayPolish
            14 -> UnitSampleEssay
            15 -> ManualEssay
            16 -> ManualNote
            17 -> ManualOther
            else -> null
          }
  }
}
