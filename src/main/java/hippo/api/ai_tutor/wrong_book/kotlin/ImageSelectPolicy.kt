/*
 * Pairs each image selection policy with an integer code from 0 to 2, which Gson serializes as the
 * quoted code string.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ImageSelectPolicy(val `value`: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  PreferDeWarp(1),
  @SerializedName("2")
  PreferHWRemoval(2);

  companion object {
    /**
     * findByValue returns null for any code other than 0, 1 or 2.
     */
    @JvmStatic
    fun findByValue(`value`: Int): ImageSelectPolicy? = when (value) {
      0 -> Unknown
      1 -> PreferDeWarp
      2 -> PreferHWRemoval
      else -> null
    }
  }
}
