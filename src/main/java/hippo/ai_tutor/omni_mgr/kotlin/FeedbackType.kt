/*
 * Lists the feedback kinds with Int codes 0 to 6. Gson writes each kind as its code in string
 * form, and findByValue converts a raw Int back.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackType(val value: Int) {
  @SerializedName("0")
  QaSession(0),
  @SerializedName("1")
  MsgErr(1),
  @SerializedName("2")
  GuideFinish(2),
  @SerializedName("3")
  GuideExit(3),
  @SerializedName("4")
  GuidePermanent(4),
  @SerializedName("5")
  RealTimeCallFinish(5),
  @SerializedName("6")
  LiveTutorExit(6),
  ;

  companion object {
    /**
     * Checks each code one by one, so 5 gives RealTimeCallFinish. Negative codes or codes above 6
     * give null.
     */
    @JvmStatic
    fun findByValue(value: Int) = when (value) {
      0 -> QaSession
      1 -> MsgErr
      2 -> GuideFinish
      3 -> GuideExit
      4 -> GuidePermanent
      5 -> RealTimeCallFinish
      6 -> LiveTutorExit
      else -> null
    }
  }
}
