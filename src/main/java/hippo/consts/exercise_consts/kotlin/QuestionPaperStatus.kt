/*
 * Maps question paper generation status codes 0 to 3 to constants. Gson uses the SerializedName
 * strings and findByValue uses the int values.
 */
package hippo.consts.exercise_consts.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionPaperStatus
(val value: Int) {

  @SerializedName(value = "0") Unknown(0),

  @SerializedName(value = "1") Generating(1),

  @SerializedName(value = "2") Success(2),

  @SerializedName(value = "3") Failed(3);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): QuestionPaperStatus? {
      when (value) {
        0 -> return QuestionPaperStatus.Unknown
        1 -> return QuestionPaperStatus.Generating
        2 -> return QuestionPaperStatus.Success
        3 -> return QuestionPaperStatus.Failed
        else -> {}
      }
      // Returns null for codes outside 0..3, for example 5.
      return null
    }
  }

}
