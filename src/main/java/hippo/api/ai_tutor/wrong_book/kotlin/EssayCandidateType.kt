/*
 * Pairs each essay candidate type with an integer code from 0 to 3; Gson writes the quoted code
 * string, and findByValue maps raw Ints back.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EssayCandidateType(val `value`: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  NormalChineseEssay(1),
  @SerializedName("2")
  NormalEnglishEssay(2),
  @SerializedName("3")
  ChineseWriteIdea(3);

  companion object {
    /**
     * Codes outside 0 to 3 return null; for example, findByValue(4) gives null.
     */
    @JvmStatic
    fun findByValue(`value`: Int): EssayCandidateType? = when (value) {
      0 -> Unknown
      1 -> NormalChineseEssay
      2 -> NormalEnglishEssay
      3 -> ChineseWriteIdea
      else -> null
    }
  }
}
