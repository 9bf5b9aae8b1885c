/*
 * Pairs each correction result status with an integer code, which Gson writes as a quoted string.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CorrectResultStatus(val `value`: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Right(1),
  @SerializedName("2")
  Wrong(2);

  companion object {
    /**
     * Maps a raw Int back to its constant; any code other than 0, 1 or 2 returns null rather than
     * Unknown.
     */
    @JvmStatic
    fun findByValue(`value`: Int): CorrectResultStatus? = when (value) {
      0 -> Unknown
      1 -> Right
      2 -> Wrong
      else -> null
    }
  }
}
