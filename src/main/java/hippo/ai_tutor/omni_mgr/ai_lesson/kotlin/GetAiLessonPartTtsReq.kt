/*
 * Request for the TTS audio of a lesson part, identified by page id and lesson id along with the
 * text to voice; every field is optional.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class GetAiLessonPartTtsReq (
    @SerializedName("page_id") var pageId: Long? = null,
    @SerializedName("text") var text: String? = null,
    @SerializedName("lesson_id") var lessonId: Long? = null,
) : Serializable
