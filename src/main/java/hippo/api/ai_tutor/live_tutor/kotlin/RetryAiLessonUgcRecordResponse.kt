/*
 * Reports a retried record's id, status and progress percentage. Each of these is nullable, while
 * statusInfo must always be present.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class RetryAiLessonUgcRecordResponse(
    @SerializedName("user_lesson_id")
    var userLessonId: Long? = null,
    @SerializedName("status")
    var status: AiLessonUgcRecordStatus? = null,
    @SerializedName("progress_percent")
    var progressPercent: Int? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
