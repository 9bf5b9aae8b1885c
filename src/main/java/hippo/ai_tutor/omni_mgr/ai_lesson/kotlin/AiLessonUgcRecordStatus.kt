/*
 * Pairs each UGC record state with an integer code, which Gson uses as the constant's string name
 * and fromValue maps back from.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonUgcRecordStatus(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Generating(1),
	@SerializedName("2")
	Success(2),
	@SerializedName("3")
	Failed(3),
	;
	companion object {
		/**
		 * Any code outside 0 to 3 returns null instead of Unknown.
		 */
		fun fromValue(value: Int): AiLessonUgcRecordStatus? {
		    return when (value) {
	            0 -> Unknown
	            1 -> Generating
	            2 -> Success
	            3 -> Failed
			    else -> null
			}
		}
		/**
		 * Static alias of fromValue for Java callers.
		 */
		@JvmStatic
		fun findByValue(value: Int): AiLessonUgcRecordStatus? {
		    return fromValue(value)
		}
	}
}
