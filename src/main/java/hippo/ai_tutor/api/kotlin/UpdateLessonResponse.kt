/*
 * Returns a lessonVersionId for the updated lesson together with a StatusInfo, both declared
 * non-null.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class UpdateLessonResponse(
        @SerializedName(value = "lesson_version_id") var lessonVersionId: Long,
        @SerializedName(value = "status_info") var statusInfo: StatusInfo
) : Serializable
