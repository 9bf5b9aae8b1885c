/*
 * Tracks the progress of a generated search answer with codes that skip values. Codes 2 to 5 cover
 * progress, 11 to 13 cover stop cases, 20 covers lazy loading and 0 is unknown.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SearchStatus(val value:Int) {
	@SerializedName("0")
	SearchStatusUnknown(0),
	/**
	 * No constant uses code 1, so findByValue(1) returns null.
	 */
	@SerializedName("2")
	Generating(2), // 生成中
	@SerializedName("3")
	StreamReady(3), // 可以开始流式输出
	@SerializedName("4")
	AnalysisGenerated(4), // 解析已生成
	@SerializedName("5")
	AllGenerated(5), // 已全部生成完毕
	@SerializedName("11")
	NoContent(11), // 无有效内容
	@SerializedName("12")
	LLMErr(12),	// llm出错
	@SerializedName("13")
	NotAIProblemSolving(13),	// 不是ai解题
	@SerializedName("20")
	LazyLoading(20),	// 延迟加载中
	;

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : SearchStatus? {
			return when (value) {
				0 -> SearchStatusUnknown
				// LazyLoading is matched second here although it is declared last. Order does not
				// matter because each code is distinct, and 1, 6 to 10 and 14 to 19 all give null.
				20 -> LazyLoading
				2 -> Generating
				3 -> StreamReady
				4 -> AnalysisGenerated
				5 -> AllGenerated
				11 -> NoContent
				12 -> LLMErr
				13 -> NotAIProblemSolving
				else -> null
			}
		}
	}
}
