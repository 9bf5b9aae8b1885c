/*
 * Lists three sub-intention codes, 0 to 2, which Gson maps through the SerializedName string and
 * findByValue maps through the Int.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EmotionSupportSubIntention(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  NeedVideo(1),
  @SerializedName("2")
  DoNotNeed(2);

  companion object {
    /**
     * Returns null for any other code, such as 3 or -1.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> Unknown
        1 -> NeedVideo
        2 -> DoNotNeed
        else -> null
    }
  }
}
