/*
 * Integer codes for where a board script came from, stored in AiLessonBoardScript.boardSource;
 * Gson maps each constant to its quoted number string.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 板书来源枚举
 */
@RpcKeep
enum class AiLessonBoardSource(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  /**
   * 主波发送的板书
   */
  @SerializedName("1")
  Main(1),
  /**
   * 问答触发的板书
   */
  @SerializedName("2")
  Qa(2);

  /**
   * findByValue returns null, not Unknown, for any code outside 0 to 2.
   */
  companion object {
    @JvmStatic
    fun findByValue(value: Int) = AiLessonBoardSource.values().firstOrNull { it.value == value }
  }
}
