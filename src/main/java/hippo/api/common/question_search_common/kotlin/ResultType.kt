/*
 * Marks a result as the original question, a similar one or an LLM-generated solution with codes 0
 * to 3. Gson writes the codes as strings, and other codes map to null.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ResultType(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Origin(1), // 原题
	@SerializedName("2")
	Similar(2), // 相似
	@SerializedName("3")
	LLMSolve(3), // LLM 生成解析
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): ResultType? {
			return when (value) {
				0 -> Unknown
				1 -> Origin
				2 -> Similar
				3 -> LLMSolve
				else -> {
					null
				}
			}
		}
	}
}
