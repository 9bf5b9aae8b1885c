/*
 * Holds an off-shelf or on-shelf state as an integer code, and Gson writes OnShelf as "2".
 * findByValue returns null for any code it does not list.
 */
package hippo.api.common.ai_tutor_tool_box_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Status(val value: Int) {
	@SerializedName("0")
	Unknown(0), // 未知
	@SerializedName("1")
	OffShelf(1), // 下架
	@SerializedName("2")
	OnShelf(2), // 上架
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): Status? {
			return when (value) {
				0 -> Unknown
				1 -> OffShelf
				2 -> OnShelf
				else -> {
					null
				}
			}
		}
	}
}
