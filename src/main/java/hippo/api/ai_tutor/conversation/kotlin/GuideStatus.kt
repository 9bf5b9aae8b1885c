/*
 * Enumerates guide completion states 0 to 4 with integer codes. Gson serializes them as the code
 * strings, and the companion looks them up from integers.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GuideStatus(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  // 未完结
  @SerializedName("1")
  Unfinished(1),
  // 讲解已经完成，但没有相关反馈
  @SerializedName("2")
  Finished(2),
  // UI 已经弹出反馈引导，但没有用户的填写反馈内容
  @SerializedName("3")
  FinishWithoutFeedback(3),
  // 已经有用户的反馈内容
  @SerializedName("4")
  FinishWithFeedback(4);

  companion object {
    /**
     * Only 0 to 4 resolve; fromValue(5) returns null, so callers must handle a missing status.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> Unfinished
      2 -> Finished
      3 -> FinishWithoutFeedback
      4 -> FinishWithFeedback
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : GuideStatus? = fromValue(value)
  }
}
