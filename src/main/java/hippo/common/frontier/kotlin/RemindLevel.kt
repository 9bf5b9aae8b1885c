/*
 * Ranks a reminder by priority code, where P0 has code 1 and P1 has code 2, so each name is one
 * less than its code.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RemindLevel(val value:Int) {
	@SerializedName("0")
	UnKnown(0),
	@SerializedName("1")
	P0(1),
	@SerializedName("2")
	P1(2);

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : RemindLevel? {
			// Any code other than 0, 1 or 2 yields null.
			return when (value) {
				0 -> UnKnown
				1 -> P0
				2 -> P1
				else -> null
			}
		}
	}
}
