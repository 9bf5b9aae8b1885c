/*
 * Holds the three exercise progress codes, 0 to 2, and findByValue turns a stored int back into a
 * constant.
 */
package hippo.consts.exercise_consts.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ExerciseStatus
(val value: Int) {

  @SerializedName(value = "0") Unknown(0),

  @SerializedName(value = "1") Doing(1),

  @SerializedName(value = "2") Completed(2);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): ExerciseStatus? {
      when (value) {
        0 -> return ExerciseStatus.Unknown
        1 -> return ExerciseStatus.Doing
        2 -> return ExerciseStatus.Completed
        else -> {}
      }
      // Any other code, for instance 3, falls through to null.
      return null
    }
  }

}
