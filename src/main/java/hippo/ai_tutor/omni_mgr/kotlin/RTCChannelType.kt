/*
 * Pairs each RTC channel kind with an Int code 0 to 2, which Gson writes in string form.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RTCChannelType(val value: Int) {
  @SerializedName("0")
  UNKNOWN(0),
  @SerializedName("1")
  PEER2PEER(1),
  @SerializedName("2")
  BROADCAST(2),
  ;

  companion object {
    /**
     * Resolves a raw Int to a channel kind. For example, 2 gives BROADCAST, and any code outside 0
     * to 2 gives null.
     */
    @JvmStatic
    fun findByValue(value: Int) = when (value) {
      0 -> UNKNOWN
      1 -> PEER2PEER
      2 -> BROADCAST
      else -> null
    }
  }
}
