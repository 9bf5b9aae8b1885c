/*
 * Enumerates guide actions 0 to 3, each with an integer code that Gson writes as its string name,
 * and fromValue maps codes back.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GuideAction(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  // 重新对话
  @SerializedName("1")
  Restart(1),
  // 继续对话
  @SerializedName("2")
  Resume(2),
  // 退出对话
  @SerializedName("3")
  Exit(3);

  companion object {
    /**
     * Codes past 3, such as 4, give null.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> Restart
      2 -> Resume
      3 -> Exit
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : GuideAction? = fromValue(value)
  }
}
