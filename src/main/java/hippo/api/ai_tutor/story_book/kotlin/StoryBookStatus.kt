/*
 * Pairs each story book status with an integer code from 0 to 4; Gson writes the quoted code, and
 * findByValue maps a raw Int back.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StoryBookStatus(val `value`: Int) {
  @SerializedName("0")
  UNKNOWN(0),
  @SerializedName("1")
  GENERATING(1),
  @SerializedName("2")
  COMPLETED(2),
  @SerializedName("3")
  AUDIT_UNPASS(3),
  @SerializedName("4")
  FAILED(4);

  companion object {
    /**
     * Any code outside 0 to 4 returns null, not UNKNOWN, so callers need a null check.
     */
    @JvmStatic
    fun findByValue(`value`: Int): StoryBookStatus? = when (value) {
      0 -> UNKNOWN
      1 -> GENERATING
      2 -> COMPLETED
      3 -> AUDIT_UNPASS
      4 -> FAILED
      else -> null
    }
  }
}
