/*
 * Carries a lesson's id, status and page list, so one decoded payload holds the whole
 * page-and-part tree.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Page order is whatever order the list has; nothing here sorts it.
 */
@RpcKeep
data class AiLessonDetail (
    @SerializedName("lesson_id")
    var lessonId: Long? = null,
    @SerializedName("page_list")
    var pageList: List<AiLessonPageDetail>? = null,
    @SerializedName("status")
    var status: Int? = null,
): Serializable {
}
