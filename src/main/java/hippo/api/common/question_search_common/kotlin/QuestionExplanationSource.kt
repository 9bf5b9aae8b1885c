/*
 * Tells whether an explanation comes from the original question or a similar one, using codes 0 to
 * 2 that Gson writes as strings. Other codes give null.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionExplanationSource(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Original(1), // 原题
	@SerializedName("2")
	Similar(2), // 相似题
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): QuestionExplanationSource? {
			return when (value) {
				0 -> Unknown
				1 -> Original
				2 -> Similar
				else -> {
					null
				}
			}
		}
	}
}
