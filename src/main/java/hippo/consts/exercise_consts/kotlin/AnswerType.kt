/*
 * Maps integer answer-type codes to constants. Gson reads and writes each constant by its numeric
 * SerializedName string, and findByValue converts a raw int.
 */
package hippo.consts.exercise_consts.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AnswerType
(val value: Int) {

  @SerializedName(value = "0") Unknown(0),

  @SerializedName(value = "1") Text(1),

  @SerializedName(value = "2") Image(2),

  @SerializedName(value = "3") Option(3);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): AnswerType? {
      when (value) {
        0 -> return AnswerType.Unknown
        1 -> return AnswerType.Text
        2 -> return AnswerType.Image
        3 -> return AnswerType.Option
        else -> {}
      }
      // Reached for any code outside 0..3; for example, 7 gives null, not Unknown.
      return null
    }
  }

}
