/*
 * Records the result of correcting one question as codes 0 to 6. The results are right, wrong,
 * half right, still correcting, not corrected and not answered.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionCorrectStatus(val value:Int) {
	@SerializedName("0")
	QuestionCorrectStatusUnknown(0),
	@SerializedName("1")
	Right(1),
	@SerializedName("2")
	Wrong(2),
	@SerializedName("3")
	HalfRight(3),
	@SerializedName("4")
	Correcting(4),
	@SerializedName("5")
	NoCorrecting(5), // 未批改
	@SerializedName("6")
	NoAnswer(6), // 未作答
	;

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : QuestionCorrectStatus? {
			// Branches follow declaration order, so 4 returns Correcting. A code of 7 or a
			// negative code returns null instead of QuestionCorrectStatusUnknown.
			return when (value) {
				0 -> QuestionCorrectStatusUnknown
				1 -> Right
				2 -> Wrong
				3 -> HalfRight
				4 -> Correcting
				5 -> NoCorrecting
				6 -> NoAnswer
				else -> null
			}
		}
	}
}
