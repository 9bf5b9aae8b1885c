/*
 * Enumerates attribute scene codes 0 to 2, each holding its integer in value and written by Gson
 * as that number's string.
 */
package hippo.api.ai_tutor.chat_tab.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AttrScene(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  ActionBarWriting(1),
  @SerializedName("2")
  ActionBarNewWriting(2);

  companion object {
    /**
     * Any code outside 0 to 2, such as 3, returns null.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> ActionBarWriting
      2 -> ActionBarNewWriting
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : AttrScene? = fromValue(value)
  }
}
