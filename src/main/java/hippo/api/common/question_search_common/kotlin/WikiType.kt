/*
 * Sorts wiki entries into knowledge point, method, experiment and question-type kinds using codes
 * 0 to 4, which Gson writes as strings.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WikiType(val value: Int) {
	@SerializedName("0")
	Unknown(0),

	@SerializedName("1")
	Knowledge(1), // 知识点

	@SerializedName("2")
	Method(2), // 大招类

	@SerializedName("3")
	Experiment(3), // 模拟实验

	@SerializedName("4")
	ItemType(4), // 题型百科类

	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): WikiType? {
			return when (value) {
				0 -> Unknown
				1 -> Knowledge
				2 -> Method
				3 -> Experiment
				4 -> ItemType
				else -> {
					null
				}
			}
		}
	}
}
