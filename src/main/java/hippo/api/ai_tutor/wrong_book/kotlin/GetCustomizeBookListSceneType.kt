/*
 * Pairs each scene for fetching the customized book list with an integer code from 0 to 2, which
 * Gson writes as a quoted string.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GetCustomizeBookListSceneType(val `value`: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  AppHome(1),
  @SerializedName("2")
  AllBook(2);

  companion object {
    /**
     * Any code other than 0, 1 or 2 returns null.
     */
    @JvmStatic
    fun findByValue(`value`: Int): GetCustomizeBookListSceneType? = when (value) {
      0 -> Unknown
      1 -> AppHome
      2 -> AllBook
      else -> null
    }
  }
}
