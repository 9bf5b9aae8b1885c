/*
 * Lists three intensity codes, 0 to 2. Each constant keeps the EmotionIntensity_ prefix in its
 * Kotlin name, while Gson uses only the digit string.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EmotionIntensity(val value: Int) {
  @SerializedName("0")
  EmotionIntensity_Unknown(0),
  @SerializedName("1")
  EmotionIntensity_None(1),
  @SerializedName("2")
  EmotionIntensity_Strong(2);

  companion object {
    /**
     * Any code other than 0, 1 or 2, such as 3, returns null.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> EmotionIntensity_Unknown
        1 -> EmotionIntensity_None
        2 -> EmotionIntensity_Strong
        else -> null
    }
  }
}
