/*
 * Enumerates evaluation label ids with sparse integer codes 0 to 3, 101 and 10001, serialized by
 * Gson as those code strings.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QAConversationEvaluateLabelIdType(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Poor(1),


  @SerializedName("2")
  Soso(2),

  @SerializedName("3")
  Great(3),

  @SerializedName("101")
  Irrelevant(101),

  @SerializedName("10001")
  Custom(10001);

  companion object {
    /**
     * Only the six listed codes resolve; for example, 4, 100 or 10000 return null.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> Poor
      2 -> Soso
      3 -> Great
      101 -> Irrelevant
      10001 -> Custom
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : QAConversationEvaluateLabelIdType? = fromValue(value)
  }
}
