/*
 * Defines two codes, 0 and 1, which Gson reads from their SerializedName strings and findByValue
 * reads from an Int.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AisolutionSubIntention(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  AIProblemSolvingLLM(1);

  companion object {
    /**
     * Any code other than 0 or 1, such as 2, returns null.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> Unknown
        1 -> AIProblemSolvingLLM
        else -> null
    }
  }
}
