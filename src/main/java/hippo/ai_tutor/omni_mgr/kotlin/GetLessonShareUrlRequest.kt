/*
 * Asks for a lesson's share link, identifying the lesson and the user by Long ids.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetLessonShareUrlRequest (
  @SerializedName("lesson_id")
  var lessonId: Long,
  @SerializedName("user_id")
  var userId: Long
): Serializable
