/*
 * Pairs each lesson study state with an integer code, which Gson uses as the constant's string
 * name and fromValue maps back from.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonStudyStatus(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	NotStarted(1),
	@SerializedName("2")
	Studying(2),
	@SerializedName("3")
	Finished(3),
	;
	companion object {
		/**
		 * A code outside 0 to 3, such as 7, returns null rather than Unknown.
		 */
		fun fromValue(value: Int): AiLessonStudyStatus? {
		    return when (value) {
	            0 -> Unknown
	            1 -> NotStarted
	            2 -> Studying
	            3 -> Finished
			    else -> null
			}
		}
		/**
		 * Static alias for Java callers.
		 */
		@JvmStatic
		fun findByValue(value: Int): AiLessonStudyStatus? {
		    return fromValue(value)
		}
	}
}
