/*
 * Numbers six UGC record write stages from 0 to 5; Gson reads each by its code as a string, and
 * fromValue maps raw integers back.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonUgcRecordWriteStage(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Init(1),
	@SerializedName("2")
	Progress(2),
	@SerializedName("3")
	Snapshot(3),
	@SerializedName("4")
	Success(4),
	@SerializedName("5")
	Failed(5),
	;
	companion object {
		/**
		 * Negative codes or codes above 5, such as 6, give null, so Unknown results only from an
		 * explicit 0.
		 */
		fun fromValue(value: Int): AiLessonUgcRecordWriteStage? {
		    return when (value) {
	            0 -> Unknown
	            1 -> Init
	            2 -> Progress
	            3 -> Snapshot
	            4 -> Success
	            5 -> Failed
			    else -> null
			}
		}
		/**
		 * Java static entry that delegates to fromValue.
		 */
		@JvmStatic
		fun findByValue(value: Int): AiLessonUgcRecordWriteStage? {
		    return fromValue(value)
		}
	}
}
