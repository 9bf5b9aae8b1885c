/*
 * Gives the reasons a question was not corrected as codes 0 to 7. Gson writes each constant as its
 * code string, and findByValue reads it back from an Int.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class NoCorrectingReason(val value:Int) {
	/**
	 * Every constant name carries the NoCorrectingReason prefix, so each value is clear even when
	 * it is imported without qualification.
	 */
	@SerializedName("0")
	NoCorrectingReasonUnknown(0),
	@SerializedName("1")
	NoCorrectingReasonFail(1),		// 批改失败
	@SerializedName("2")
	NoCorrectingReasonRejectDepartment(2),		// 学段拒绝识别
	@SerializedName("3")
	NoCorrectingReasonRejectNoItemType(3),		// 题目类型不支持批改
	@SerializedName("4")
	NoCorrectingReasonRejectSubjectItemType(4),		// 学科题目类型不支持批改
	@SerializedName("5")
	NoCorrectingReasonRejectLLMCorrect(5),		// LLM拒绝识别
	@SerializedName("6")
	NoCorrectingReasonRejectSimilar(6),		// 相似题目拒绝
	@SerializedName("7")
	NoCorrectingReasonRejectPicSearchErr(7),		// 搜题失败了
	/**
	 * The lone semicolon ends the constant list, and Kotlin requires it because the companion
	 * object follows.
	 */
	;

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : NoCorrectingReason? {
			// Each code maps to the constant built with the same value, so 5 gives
			// NoCorrectingReasonRejectLLMCorrect. A code of 8 or more returns null, not
			// NoCorrectingReasonUnknown.
			return when (value) {
				0 -> NoCorrectingReasonUnknown
				1 -> NoCorrectingReasonFail
				2 -> NoCorrectingReasonRejectDepartment
				3 -> NoCorrectingReasonRejectNoItemType
				4 -> NoCorrectingReasonRejectSubjectItemType
				5 -> NoCorrectingReasonRejectLLMCorrect
				6 -> NoCorrectingReasonRejectSimilar
				7 -> NoCorrectingReasonRejectPicSearchErr
				else -> null
			}
		}
	}
}
