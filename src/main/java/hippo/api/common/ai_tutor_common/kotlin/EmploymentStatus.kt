/*
 * Ties each employment state to an integer code, which Gson writes as a string, so Resigned
 * becomes "2". Any other code, such as 3 or -1, looks up to null.
 */
package hippo.api.common.ai_tutor_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 在职状态
@RpcKeep
enum class EmploymentStatus(val value: Int) {
	@SerializedName("0")
	Unknown(0), // 未知
	@SerializedName("1")
	Working(1), // 在职
	@SerializedName("2")
	Resigned(2), // 离职
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): EmploymentStatus? {
			return when (value) {
				0 -> Unknown
				1 -> Working
				2 -> Resigned
				else -> {
					null
				}
			}
		}
	}
}
