/*
 * Maps after-click codes 0 to 3 to constants. Gson uses the SerializedName strings rather than the
 * constant names, and findByValue matches the int value.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AfterClickType
(val value: Int) {

  @SerializedName(value = "0") Unknow(0),

  @SerializedName(value = "1") Permanent(1),

  @SerializedName(value = "2") Disapper(2),

  @SerializedName(value = "3") Notchange(3);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): AfterClickType? {
      when (value) {
        0 -> return AfterClickType.Unknow
        1 -> return AfterClickType.Permanent
        2 -> return AfterClickType.Disapper
        3 -> return AfterClickType.Notchange
        else -> {}
      }
      // Any other code returns null.
      return null
    }
  }

}
