/*
 * Enumerates feedback card kinds 0 to 2, tying each to an integer code that Gson writes as its
 * string and fromValue reads back.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackCardType(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  // 对话结束时的反馈卡片（无表情）
  @SerializedName("1")
  FinishStar(1),
  // 对话结束时的反馈卡片（有表情）
  @SerializedName("2")
  FinishEmoticon(2);

  companion object {
    /**
     * Returns null for any other code.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> FinishStar
      2 -> FinishEmoticon
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : FeedbackCardType? = fromValue(value)
  }
}
