/*
 * Request body that names the one learning record to delete. Gson writes its non-null id under the
 * JSON key user_lesson_id.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class DeleteAiLessonUserRecordRequest(
    // 学习记录 id
    @SerializedName("user_lesson_id") var userLessonId: Long
) : Serializable
