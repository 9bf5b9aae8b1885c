/*
 * Lists per-item result codes for an exercise. Each constant carries its wire int in value, the
 * SerializedName string that Gson uses mirrors it, and findByValue reverses the mapping.
 */
package hippo.consts.exercise_consts.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ExerciseItemResultStatus
(val value: Int) {

  @SerializedName(value = "0") Unknown(0),

  @SerializedName(value = "1") Skipped(1),

  @SerializedName(value = "2") Correct(2),

  @SerializedName(value = "3") Wrong(3);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): ExerciseItemResultStatus? {
      when (value) {
        0 -> return ExerciseItemResultStatus.Unknown
        1 -> return ExerciseItemResultStatus.Skipped
        2 -> return ExerciseItemResultStatus.Correct
        3 -> return ExerciseItemResultStatus.Wrong
        else -> {}
      }
      // Codes beyond 0..3 yield null, so callers must handle null apart from Unknown.
      return null
    }
  }

}
