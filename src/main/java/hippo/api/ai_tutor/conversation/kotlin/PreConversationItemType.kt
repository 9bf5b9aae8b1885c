/*
 * Enumerates pre-conversation item kinds 0 to 2 with integer codes. Gson uses each code's string
 * as the name, and fromValue gives null for other codes.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// pre_conversation 枚举
@RpcKeep
enum class PreConversationItemType(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  // 问题车
  @SerializedName("1")
  FAQ(1),
  // 知识面板
  @SerializedName("2")
  WIKI(2);

  companion object {
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> FAQ
      2 -> WIKI
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : PreConversationItemType? = fromValue(value)
  }
}
