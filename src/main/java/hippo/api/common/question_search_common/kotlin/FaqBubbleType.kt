/*
 * Names the jump targets of a bubble, such as the answer or the whole question, by integer codes 0
 * to 4 that Gson writes as strings.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// faq扫描气泡跳转类型
@RpcKeep
enum class FaqBubbleType(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Underline(1), // 下划线
	@SerializedName("2")
	Answer(2), // 答案
	@SerializedName("3")
	Analysis(3), // 解析
	@SerializedName("4")
	WholeQuestion(4), // 整题
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): FaqBubbleType? {
			return when (value) {
				0 -> Unknown
				1 -> Underline
				2 -> Answer
				3 -> Analysis
				4 -> WholeQuestion
				else -> {
					null
				}
			}
		}
	}
}
