/*
 * Tag panel scene enum coded 0 to 3, read and written by Gson through the quoted code string.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongQuestionTagPanelScene(val value: Int) {
  @SerializedName("0") Unknown(0),
  @SerializedName("1") WrongQuestionListFilter(1),
  @SerializedName("2") WrongQuestionEditTags(2),
  @SerializedName("3") WrongQuestionSourceOptions(3),
  ;

  companion object {
      /**
       * Reverse lookup by Int: findByValue(1) gives WrongQuestionListFilter, and codes above 3 or
       * below 0 give null.
       */
      @JvmStatic
      fun findByValue(value: Int) =
          when (value) {
            0 -> Unknown
            1 -> WrongQuestionListFilter
            2 -> WrongQuestionEditTags
            3 -> WrongQuestionSourceOptions
            else -> null
          }
  }
}
