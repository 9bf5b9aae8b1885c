/*
 * Names the kind of change made to a wrong book entry, and besides Unknown only code 1, content
 * updated after restoration, is defined.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongBookChangeType(val value:Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	RestorationContentUpdated(1),	// 修复后内容更新
	;

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : WrongBookChangeType? {
			// Only 0 and 1 resolve, and every other code returns null.
			return when (value) {
				0 -> Unknown
				1 -> RestorationContentUpdated
				else -> null
			}
		}
	}
}
