/*
 * Enumerates evaluation label kinds 0 to 2 with integer codes. Gson uses each code's string as the
 * name, and fromValue returns null beyond 2.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 评价标签类型
@RpcKeep
enum class EvaluateLabelType(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Common(1),
  @SerializedName("2")
  Custom(2);

  companion object {
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> Common
      2 -> Custom
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : EvaluateLabelType? = fromValue(value)
  }
}
