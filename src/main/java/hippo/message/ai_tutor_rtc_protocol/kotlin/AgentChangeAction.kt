/*
 * Maps integer codes to agent enter and exit actions; Gson reads and writes each constant as the
 * quoted number in its SerializedName, which matches value.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

//  人物切换
@RpcKeep
enum class AgentChangeAction(val value: Int) {
  /**
   * 未知
   */
  @SerializedName("0")
  Unknown(0),
  /**
   * 进入
   */
  @SerializedName("1")
  In(1),
  /**
   * 退出
   */
  @SerializedName("2")
  Exit(2);

  companion object {
    /**
     * findByValue scans every constant, so findByValue(2) returns Exit and findByValue(5) returns
     * null rather than Unknown.
     */
    @JvmStatic
    fun findByValue(value: Int) = AgentChangeAction.values().firstOrNull { it.value == value }
  }
}
