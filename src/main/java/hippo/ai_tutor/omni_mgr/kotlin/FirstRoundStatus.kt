/*
 * Pairs each first-round generation state with an Int code 0 to 3. Gson writes the code in string
 * form.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FirstRoundStatus(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Processing(1),
  @SerializedName("2")
  Generated(2),
  @SerializedName("3")
  Fail(3),
  ;

  companion object {
    /**
     * Converts a raw Int to a constant. For example, 3 gives Fail, and 4 gives null.
     */
    @JvmStatic
    fun findByValue(value: Int) = when (value) {
      0 -> Unknown
      1 -> Processing
      2 -> Generated
      3 -> Fail
      else -> null
    }
  }
}
