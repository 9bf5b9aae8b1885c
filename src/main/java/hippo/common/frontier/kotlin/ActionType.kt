package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * Kind of a frontier push; FrontierMessageAction carries the payload that belongs to it.
 */
@RpcKeep
enum class ActionType(val value:Int) {
	@SerializedName("1")
	QuestionCorrectStatusChange(1),		// 批改结果变化
	@SerializedName("2")
	TuringBanner(2),
	@SerializedName("3")
	TuringLiveTutorBanner(3),
	@SerializedName("4")
	TuringQuestionPaperBanner(4),
	@SerializedName("5")
	TuringAiLessonUgcRecordProgressChange(5);
}
