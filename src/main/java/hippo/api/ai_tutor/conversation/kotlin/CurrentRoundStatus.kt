/*
 * Enumerates round split states 0 to 3 with their integer codes. Gson names them by the code
 * strings, and the companion maps integers back to constants.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 当前对话状态，UnSplit：未拆分 Split：拆分中 SplitFinished：拆分成功
@RpcKeep
enum class CurrentRoundStatus(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  UnSplit(1),
  @SerializedName("2")
  Split(2),
  @SerializedName("3")
  SplitFinished(3);

  companion object {
    /**
     * Unmapped codes give null rather than Unknown.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> UnSplit
      2 -> Split
      3 -> SplitFinished
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : CurrentRoundStatus? = fromValue(value)
  }
}
