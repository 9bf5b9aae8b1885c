/*
 * Labels a frontier message as an action or a reminder by Int code, with 0 kept for Unknown.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FrontierMessageType(val value:Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Action(1),
	@SerializedName("2")
	Remind(2);

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : FrontierMessageType? {
			// Maps a raw code back to its constant, and 3 or any other unlisted code returns null
			// rather than Unknown.
			return when (value) {
				0 -> Unknown
				1 -> Action
				2 -> Remind
				else -> null
			}
		}
	}
}
