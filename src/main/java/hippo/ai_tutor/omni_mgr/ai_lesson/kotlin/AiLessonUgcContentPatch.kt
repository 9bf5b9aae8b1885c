/*
 * Carries a lesson id, Markdown text and an ext string, all nullable with null defaults and bound
 * to snake_case JSON keys by Gson.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class AiLessonUgcContentPatch(
    @SerializedName("lesson_id")
    var lessonId: Long? = null,
    @SerializedName("lesson_markdown")
    var lessonMarkdown: String? = null,
    @SerializedName("ext")
    var ext: String? = null,
) : Serializable
