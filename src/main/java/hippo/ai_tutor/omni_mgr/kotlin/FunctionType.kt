/*
 * Pairs the two function kinds with codes 0 and 1. Gson serializes each as its code string.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FunctionType(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Dictation(1),
  ;

  companion object {
    /**
     * Any other code returns null.
     */
    @JvmStatic
    fun findByValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> Dictation
      else -> null
    }
  }
}
