/*
 * Identifies the first or second term by integer code, serialized by Gson as "1" or "2".
 * findByValue returns null for any code other than 0, 1 or 2.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class OralCalTerm(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	First(1), // 第一学期
	@SerializedName("2")
	Second(2), // 第二学期
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): OralCalTerm? {
			return when (value) {
				0 -> Unknown
				1 -> First
				2 -> Second
				else -> {
					null
				}
			}
		}
	}
}
