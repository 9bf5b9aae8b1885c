package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * Kind of a frontier action message; it tells which payload of FrontierMessageAction is set.
 */
@RpcKeep
enum class ActionType(val value: Int) {
	@SerializedName("1")
	QuestionCorrectStatusChange(1),
	@SerializedName("2")
	TuringBanner(2),
	@SerializedName("3")
	TuringLiveTutorBanner(3),
	@SerializedName("4")
	TuringQuestionPaperBanner(4),
	@SerializedName("5")
	TuringAiLessonUgcRecordProgressChange(5)
}
