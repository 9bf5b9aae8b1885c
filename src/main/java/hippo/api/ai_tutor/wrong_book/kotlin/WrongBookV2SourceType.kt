/*
 * Source-type enum with codes 0 to 5. Gson uses the quoted code, and findByValue is the lookup
 * from Int to constant.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongBookV2SourceType(val value: Int) {
  @SerializedName("0") Unknown(0),
  @SerializedName("1") QuestionSearch(1),
  @SerializedName("2") Correct(2),
  @SerializedName("3") LiveTutor(3),
  @SerializedName("4") ChineseEssay(4),
  @SerializedName("5") EnglishEssay(5),
  ;

  companion object {
      /**
       * Any code above 5 or below 0 gives null rather than Unknown, so callers must handle a null
       * result.
       */
      @JvmStatic
      fun findByValue(value: Int) =
          when (value) {
            0 -> Unknown
            1 -> QuestionSearch
            2 -> Correct
            3 -> LiveTutor
            4 -> ChineseEssay
            5 -> EnglishEssay
            else -> null
          }
  }
}
