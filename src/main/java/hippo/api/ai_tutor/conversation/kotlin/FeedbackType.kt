/*
 * Enumerates feedback sources 0 to 7 with integer codes. Gson writes each as the quoted code, and
 * the companion maps integers back to constants.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackType(
  val value: Int
) {
  /**
   * No Unknown constant exists, so code 0 means QaSession and fromValue(0) returns it rather than
   * null.
   */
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
  @SerializedName("7")
  AiLessonExit(7);

  companion object {
    fun fromValue(value: Int) = when(value) {
      0 -> QaSession
      1 -> MsgErr
      2 -> GuideFinish
      3 -> GuideExit
      4 -> GuidePermanent
      5 -> RealTimeCallFinish
      6 -> LiveTutorExit
      7 -> AiLessonExit
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : FeedbackType? = fromValue(value)
  }
}
