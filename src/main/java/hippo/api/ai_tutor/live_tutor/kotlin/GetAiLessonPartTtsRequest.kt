/*
 * Requests speech audio for a piece of lesson text, tied to a page id and a recorded-lesson id.
 * All three fields are optional and default to null.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetAiLessonPartTtsRequest(
    // 页面 ID
    @SerializedName("page_id") var pageId: Long? = null,
    // 课文内容
    @SerializedName("text") var text: String? = null,
    // 录播课id
    @SerializedName("lesson_id") var lessonId: Long? = null
) : Serializable
