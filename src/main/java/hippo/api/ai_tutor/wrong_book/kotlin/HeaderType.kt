/*
 * Pairs each header type with an integer code from 0 to 3; every constant name repeats the
 * HeaderType_ prefix, and Gson writes the quoted code string.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class HeaderType(val `value`: Int) {
  @SerializedName("0")
  HeaderType_Unknown(0),
  @SerializedName("1")
  HeaderType_Default(1),
  @SerializedName("2")
  HeaderType_AddFromCorrectWrongQuestion(2),
  @SerializedName("3")
  HeaderType_AddFromStudyRecord(3);

  companion object {
    /**
     * Maps a raw Int back to its constant; unlisted codes return null instead of
     * HeaderType_Unknown.
     */
    @JvmStatic
    fun findByValue(`value`: Int): HeaderType? = when (value) {
      0 -> HeaderType_Unknown
      1 -> HeaderType_Default
      2 -> HeaderType_AddFromCorrectWrongQuestion
      3 -> HeaderType_AddFromStudyRecord
      else -> null
    }
  }
}
