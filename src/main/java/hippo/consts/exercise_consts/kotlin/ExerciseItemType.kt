/*
 * Lists exercise item kinds keyed by int code. Each SerializedName string must stay equal to its
 * value, since Gson uses the string and findByValue uses the int.
 */
package hippo.consts.exercise_consts.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ExerciseItemType
(val value: Int) {

  @SerializedName(value = "0") Unknown(0),

  @SerializedName(value = "1") SingleChoice(1),

  @SerializedName(value = "2") FillInBlank(2),

  @SerializedName(value = "3") Comprehension(3);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): ExerciseItemType? {
      when (value) {
        0 -> return ExerciseItemType.Unknown
        1 -> return ExerciseItemType.SingleChoice
        2 -> return ExerciseItemType.FillInBlank
        3 -> return ExerciseItemType.Comprehension
        else -> {}
      }
      // An unmatched code such as -1 returns null, not Unknown.
      return null
    }
  }
}
