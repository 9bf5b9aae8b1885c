/*
 * Pairs each customized book type with an integer code from 0 to 3; Gson writes the quoted code
 * string, and findByValue resolves raw Ints.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CustomizeBookType(val `value`: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  SystemDefault(1),
  @SerializedName("2")
  UserCustomized(2),
  @SerializedName("3")
  CompositionBook(3);

  companion object {
    /**
     * An unlisted code such as 4 returns null instead of falling back to Unknown.
     */
    @JvmStatic
    fun findByValue(`value`: Int): CustomizeBookType? = when (value) {
      0 -> Unknown
      1 -> SystemDefault
      2 -> UserCustomized
      3 -> CompositionBook
      else -> null
    }
  }
}
