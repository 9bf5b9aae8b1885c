/*
 * Reply to the delete-record call. It carries only the shared status structure, which is required
 * because the property has no default.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class DeleteAiLessonUserRecordResponse(
    // 公共结构体
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
