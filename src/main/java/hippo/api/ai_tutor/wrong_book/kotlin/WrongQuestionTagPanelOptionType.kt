/*
 * Tag panel option enum coded 1 to 8, with no zero or Unknown entry, serialized by Gson as the
 * code string.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongQuestionTagPanelOptionType(val value: Int) {
  @SerializedName("1") Subject(1),
  @SerializedName("2") Grade(2),
  @SerializedName("3") Term(3),
  @SerializedName("4") Mark(4),
  @SerializedName("5") UserTuringTag(5),
  /**
   * This constant shares its name with the WrongBookQuestionSource enum declared in this package.
   */
  @SerializedName("6") WrongBookQuestionSource(6),
  @SerializedName("7") StemDisplayType(7),
  @SerializedName("8") CustomizeBook(8),
  ;

  companion object {
      /**
       * No constant has code 0, so findByValue(0) returns null, as does any code above 8;
       * findByValue(8) returns CustomizeBook.
       */
      @JvmStatic
      fun findByValue(value: Int) =
          when (value) {
            1 -> Subject
            2 -> Grade
            3 -> Term
            4 -> Mark
            5 -> UserTuringTag
            6 -> WrongBookQuestionSource
            7 -> StemDisplayType
            8 -> CustomizeBook
            else -> null
          }
  }
}
