/*
 * Lists content-type codes for question paper data. The codes are not contiguous and there is no
 * Unknown constant, so findByValue and Gson both rely on an explicit mapping for each constant.
 */
package hippo.consts.exercise_consts.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionPaperContentType
(val value: Int) {

  // Numbering starts at 1, so code 0 has no constant and resolves to null.
  @SerializedName(value = "1") Stem(1),

  @SerializedName(value = "2") Tag(2),

  @SerializedName(value = "3") QuestionPaperRecommendReason(3),

  @SerializedName(value = "102") GenerateFail(102),

  @SerializedName(value = "103") GenerateEnd(103),

  @SerializedName(value = "1000") KeepAlive(1000);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): QuestionPaperContentType? {
      when (value) {
        1 -> return QuestionPaperContentType.Stem
        2 -> return QuestionPaperContentType.Tag
        3 -> return QuestionPaperContentType.QuestionPaperRecommendReason
        102 -> return QuestionPaperContentType.GenerateFail
        103 -> return QuestionPaperContentType.GenerateEnd
        1000 -> return QuestionPaperContentType.KeepAlive
        else -> {}
      }
      // Codes in the gaps, such as 4 or 101, end here as null.
      return null
    }
  }

}
