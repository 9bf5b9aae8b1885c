/*
 * Response body returning two Long identifiers, lesson_id and lesson_version_id, together with
 * status_info. All three are non-null constructor parameters with no defaults.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class CreateLessonResponse(
    @SerializedName("lesson_id")
    var lessonId: Long ,

    @SerializedName("lesson_version_id")
    var lessonVersionId: Long
,

    @SerializedName("status_info")
    var statusInfo: StatusInfo ,
): Serializable
