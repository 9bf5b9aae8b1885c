/*
 * Pairs each feedback status with an Int code. Gson writes each constant as the code in string
 * form.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackStatus(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  UnEvaluated(1),
  @SerializedName("2")
  Evaluated(2),
  ;

  companion object {
    /**
     * Turns a raw Int back into a constant. Any code outside 0 to 2 yields null.
     */
    @JvmStatic
    fun findByValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> UnEvaluated
      2 -> Evaluated
      else -> null
    }
  }
}
