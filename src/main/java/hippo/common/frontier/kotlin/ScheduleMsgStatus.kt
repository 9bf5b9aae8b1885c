/*
 * Marks whether a scheduled message is at its begin or its end, using codes 1 and 2 with 0 as
 * Unknown.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ScheduleMsgStatus(val value:Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Begin(1),
	@SerializedName("2")
	End(2);

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : ScheduleMsgStatus? {
			// Codes outside 0..2 return null, not Unknown.
			return when (value) {
				0 -> Unknown
				1 -> Begin
				2 -> End
				else -> null
			}
		}
	}
}
