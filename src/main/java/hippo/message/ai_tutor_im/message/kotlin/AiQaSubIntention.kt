/*
 * Lists the sub-intention codes 0 to 4. Each constant's value, its SerializedName string and its
 * findByValue branch hold the same number and must change together.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiQaSubIntention(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  TechKnowledge(1),
  @SerializedName("2")
  Translate(2),
  @SerializedName("3")
  Writing(3),
  @SerializedName("4")
  WordSearch(4);

  companion object {
    /**
     * Returns null for any code outside 0 to 4, so findByValue(7) is null and not Unknown.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> Unknown
        1 -> TechKnowledge
        2 -> Translate
        3 -> Writing
        4 -> WordSearch
        else -> null
    }
  }
}
