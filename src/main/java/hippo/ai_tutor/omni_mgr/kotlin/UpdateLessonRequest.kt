/*
 * Carries a required lessonId plus optional name, content, page info, change log, status and ext
 * values, all defaulting to null; Gson maps each property to the snake_case JSON key in its
 * SerializedName.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class UpdateLessonRequest (
    @SerializedName("lesson_id") var lessonId : Long,
    @SerializedName("lesson_name") var lessonName : String? = null,
    @SerializedName("lesson_content") var lessonContent : String? = null,
    @SerializedName("lesson_page_info") var lessonPageInfo : String? = null,
    @SerializedName("change_log") var changeLog : String? = null,
    @SerializedName("status") var status : Int? = null,
    @SerializedName("ext") var ext : String? = null
): Serializable
