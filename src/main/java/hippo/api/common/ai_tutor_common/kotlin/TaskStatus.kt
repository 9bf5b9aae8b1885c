/*
 * Gives each task state an integer code from 0 to 5, which Gson serializes as the matching string.
 */
package hippo.api.common.ai_tutor_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TaskStatus(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	UnAssigned(1),
	@SerializedName("2")
	InProcess(2), //标注中
	@SerializedName("3")
	OverallTimeout(3), // 弃单
	@SerializedName("4")
	Changed(4), // 改稿
	@SerializedName("5")
	Submitted(5), // 已提交
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): TaskStatus? {
			return when (value) {
				0 -> Unknown
				1 -> UnAssigned
				2 -> InProcess
				3 -> OverallTimeout
				4 -> Changed
				5 -> Submitted
				else -> {
					null
				}
			}
		}
	}
}
