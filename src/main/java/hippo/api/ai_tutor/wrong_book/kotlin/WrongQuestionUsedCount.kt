/*
 * Used-count enum whose codes are not the counts themselves: Zero is 1, Once is 2, Twice is 3 and
 * Other is 99.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongQuestionUsedCount(val value: Int) {
  @SerializedName("0") Unknown(0),
  @SerializedName("1") Zero(1),
  @SerializedName("2") Once(2),
  @SerializedName("3") Twice(3),
  @SerializedName("99") Other(99),
  ;

  companion object {
      /**
       * Codes 4 through 98 have no constant, so findByValue returns null for them rather than
       * Other.
       */
      @JvmStatic
      fun findByValue(value: Int) =
          when (value) {
            0 -> Unknown
            1 -> Zero
            2 -> Once
            3 -> Twice
            99 -> Other
            else -> null
          }
  }
}
