/*
 * Describes an update to one lesson: only lessonId is required, and every other field is nullable
 * with a null default, so a caller may set just some of them.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class UpdateLessonRequest(
        @SerializedName(value = "lesson_id") var lessonId: Long,
        @SerializedName(value = "lesson_name") var lessonName: String? = null,
        @SerializedName(value = "lesson_content") var lessonContent: String? = null,
        @SerializedName(value = "lesson_page_info") var lessonPageInfo: String? = null,
        @SerializedName(value = "change_log") var changeLog: String? = null,
        @SerializedName(value = "status") var status: Int? = null,
        @SerializedName(value = "ext") var ext: String? = null
) : Serializable
