/*
 * Content-type enum coded 0 to 4, serialized by Gson as the code string and looked up from an Int
 * with findByValue.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongQuestionContentType(val value: Int) {
  @SerializedName("0") Unknown(0),
  @SerializedName("1") Question(1),
  @SerializedName("2") Essay(2),
  @SerializedName("3") Note(3),
  @SerializedName("4") Other(4),
  ;

  companion object {
      /**
       * findByValue(3) returns Note, and codes outside 0–4 return null.
       */
      @JvmStatic
      fun findByValue(value: Int) =
          when (value) {
            0 -> Unknown
            1 -> Question
            2 -> Essay
            3 -> Note
            4 -> Other
            else -> null
          }
  }
}
