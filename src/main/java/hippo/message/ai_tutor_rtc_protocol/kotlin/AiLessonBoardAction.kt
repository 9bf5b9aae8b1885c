/*
 * Lists the board actions a message can request by integer code; AiLessonBoardMsg carries the raw
 * Int in boardAction rather than this enum.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 板书动作
 */
@RpcKeep
enum class AiLessonBoardAction(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  /**
   * 追加绘制
   */
  @SerializedName("1")
  Append(1),
  /**
   * 清屏
   */
  @SerializedName("2")
  Clear(2),
  /**
   * 覆写绘制
   */
  @SerializedName("3")
  Overwrite(3);

  /**
   * Turns that raw boardAction Int back into a constant: findByValue(3) gives Overwrite, and an
   * unlisted code gives null, not Unknown.
   */
  companion object {
    @JvmStatic
    fun findByValue(value: Int) = AiLessonBoardAction.values().firstOrNull { it.value == value }
  }
}
