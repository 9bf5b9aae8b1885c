/*
 * Names the four device states as codes 0 to 3. Each code is kept in step across the constructor
 * value, the SerializedName string and the findByValue branch.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class DeviceStatus(val value:Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Apply(1),
	@SerializedName("2")
	Online(2),
	@SerializedName("3")
	Offline(3);

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : DeviceStatus? {
			return when (value) {
				0 -> Unknown
				1 -> Apply
				2 -> Online
				3 -> Offline
				else -> null
			}
		}
	}
}
