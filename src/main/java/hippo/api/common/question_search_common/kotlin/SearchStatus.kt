/*
 * Tracks a search's status with the same non-contiguous codes as ItemResultStatus: 0, 2 to 5, 11
 * to 13 and 20, each serialized by Gson as a string.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SearchStatus(val value: Int) {
	@SerializedName("0")
	Unknown(0), // 默认状态
	@SerializedName("2")
	Generating(2),
	@SerializedName("3")
	StreamReady(3), // 流式答案返回ok
	@SerializedName("4")
	AnalysisGenerated(4),
	@SerializedName("5")
	Completed(5), // 答案生成完毕
	@SerializedName("11")
	NoContent(11), // 没有内容
	@SerializedName("12")
	LLMErr(12), // LLM 执行错误
	@SerializedName("13")
	NotAIProblemSolving(13), // 不支持ai解题
	@SerializedName("20")
	LazyLoading(20), // 延迟加载
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): SearchStatus? {
			return when (value) {
				0 -> Unknown
				2 -> Generating
				3 -> StreamReady
				4 -> AnalysisGenerated
				5 -> Completed
				11 -> NoContent
				12 -> LLMErr
				13 -> NotAIProblemSolving
				20 -> LazyLoading
				else -> {
					null
				}
			}
		}
	}
}
