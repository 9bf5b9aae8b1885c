/*
 * Lists select-type codes 0 to 2, used by the select_type fields of the question and interaction
 * content classes. Gson maps the JSON names and findByValue maps the ints.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonUgcAskSelectType
(val value: Int) {

  @SerializedName(value = "0") Unknown(0),

  @SerializedName(value = "1") Single(1),

  @SerializedName(value = "2") Multi(2);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): AiLessonUgcAskSelectType? {
      when (value) {
        0 -> return AiLessonUgcAskSelectType.Unknown
        1 -> return AiLessonUgcAskSelectType.Single
        2 -> return AiLessonUgcAskSelectType.Multi
        else -> {}
      }
      // Codes above 2 or below 0 give null.
      return null
    }
  }

}
