/*
 * Pairs RTC room events with Int codes 1 to 4. Gson writes each event as that code in string form.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RTCEventType(val value: Int) {
  @SerializedName("1")
  JOIN_ROOM(1),
  @SerializedName("2")
  LEAVE_ROOM(2),
  @SerializedName("3")
  SEND_BUFFER_EMPTY(3),
  @SerializedName("4")
  VAD_CHANGE(4),
  ;

  companion object {
    /**
     * There is no constant for 0, so findByValue(0) returns null, as does any code outside 1 to 4.
     */
    @JvmStatic
    fun findByValue(value: Int) = when (value) {
      1 -> JOIN_ROOM
      2 -> LEAVE_ROOM
      3 -> SEND_BUFFER_EMPTY
      4 -> VAD_CHANGE
      else -> null
    }
  }
}
