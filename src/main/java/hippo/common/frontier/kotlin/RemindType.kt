/*
 * Chooses how a reminder is shown, as a common card or a pop-up window, by Int code, with 0 kept
 * for Unknown.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RemindType(val value:Int) {
	@SerializedName("0")
	UnKnown(0),
	@SerializedName("1")
	RemindCommonCard(1), 		// 普通提醒
	@SerializedName("2")
	RemindPopWindow(2);			// 弹窗提醒

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : RemindType? {
			// Codes 1 and 2 map to the two display forms, and any other code besides 0 gives null.
			return when (value) {
				0 -> UnKnown
				1 -> RemindCommonCard
				2 -> RemindPopWindow
				else -> null
			}
		}
	}
}
