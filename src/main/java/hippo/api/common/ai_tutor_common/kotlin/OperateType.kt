/*
 * Lists operation kinds with integer codes that Gson writes as strings, such as Update as "2".
 * findByValue maps an Int back and returns null for anything outside 0 to 2.
 */
package hippo.api.common.ai_tutor_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 操作类型
@RpcKeep
enum class OperateType(val value: Int) {
	@SerializedName("0")
	Unknown(0), // 未知
	@SerializedName("1")
	Create(1), // 新建
	@SerializedName("2")
	Update(2),
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): OperateType? {
			return when (value) {
				0 -> Unknown
				1 -> Create
				2 -> Update
				else -> {
					null
				}
			}
		}
	}
}
