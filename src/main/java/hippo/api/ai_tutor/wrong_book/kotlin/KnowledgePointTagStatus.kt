/*
 * Pairs each knowledge point tag status with a sparse integer code (0, 100, 200 or 400), which
 * Gson writes as a quoted string.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class KnowledgePointTagStatus(val `value`: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("100")
  Tagging(100),
  @SerializedName("200")
  Success(200),
  @SerializedName("400")
  Fail(400);

  companion object {
    /**
     * Only the four exact codes match; values such as 150 or 300 return null, not Unknown.
     */
    @JvmStatic
    fun findByValue(`value`: Int): KnowledgePointTagStatus? = when (value) {
      0 -> Unknown
      100 -> Tagging
      200 -> Success
      400 -> Fail
      else -> null
    }
  }
}
