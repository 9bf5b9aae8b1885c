/*
 * Pairs each story book permission type with an integer code from 0 to 3, which Gson serializes as
 * the quoted code string.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StoryBookPermissionType(val `value`: Int) {
  @SerializedName("0")
  UNKNOWN(0),
  @SerializedName("1")
  PRIVATE(1),
  @SerializedName("2")
  PUBLIC(2),
  @SerializedName("3")
  FEATURED(3);

  companion object {
    /**
     * Unlisted codes such as 4 or -1 return null rather than UNKNOWN.
     */
    @JvmStatic
    fun findByValue(`value`: Int): StoryBookPermissionType? = when (value) {
      0 -> UNKNOWN
      1 -> PRIVATE
      2 -> PUBLIC
      3 -> FEATURED
      else -> null
    }
  }
}
