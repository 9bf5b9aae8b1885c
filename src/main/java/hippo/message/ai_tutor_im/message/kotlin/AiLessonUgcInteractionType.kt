/*
 * Lists interaction-type codes 0 to 3, read by AiLessonUgcInteractionContent.interactionType. Each
 * SerializedName string must equal its value so that Gson and findByValue agree.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonUgcInteractionType
(val value: Int) {

  @SerializedName(value = "0") Unknown(0),

  @SerializedName(value = "1") Ask(1),

  @SerializedName(value = "2") ConfirmGenerate(2),

  @SerializedName(value = "3") Production(3);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): AiLessonUgcInteractionType? {
      when (value) {
        0 -> return AiLessonUgcInteractionType.Unknown
        1 -> return AiLessonUgcInteractionType.Ask
        2 -> return AiLessonUgcInteractionType.ConfirmGenerate
        3 -> return AiLessonUgcInteractionType.Production
        else -> {}
      }
      // Unlisted codes such as 4 return null, not Unknown.
      return null
    }
  }

}
