/*
 * Selects a display style by progress state, with codes 1 to 4 and 0 as Unknown. The states are
 * sign-in, waiting to be collected, unfinished and all finished.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StyleType(val value:Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	SignIn(1),		// 签到
	@SerializedName("2")
	WaitToCollect(2),			// 待领取
	@SerializedName("3")
	Unfinished(3),			// 未完成
	@SerializedName("4")
	AllFinished(4),		// 全部完成
	;

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : StyleType? {
			// Lookup returns null for any code outside 0..4, such as 5.
			return when (value) {
				0 -> Unknown
				1 -> SignIn
				2 -> WaitToCollect
				3 -> Unfinished
				4 -> AllFinished
				else -> null
			}
		}
	}
}
