/*
 * Carries two Long ids, lesson_id and lesson_version_id, read by Gson from their snake_case keys.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class CreateLessonResponse (
  @SerializedName("lesson_id")
  var lessonId: Long,
  @SerializedName("lesson_version_id")
  var lessonVersionId: Long
): Serializable
