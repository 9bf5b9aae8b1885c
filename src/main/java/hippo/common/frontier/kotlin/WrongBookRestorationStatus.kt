/*
 * Describes the state of a wrong book restoration by codes 1 to 3 (restoring, success and fail),
 * with 0 as Unknown.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongBookRestorationStatus(val value:Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Restoring(1),
	@SerializedName("2")
	Success(2),
	@SerializedName("3")
	Fail(3);

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : WrongBookRestorationStatus? {
			// Code 2 returns Success, while a code outside 0..3, such as 4, returns null.
			return when (value) {
				0 -> Unknown
				1 -> Restoring
				2 -> Success
				3 -> Fail
				else -> null
			}
		}
	}
}
