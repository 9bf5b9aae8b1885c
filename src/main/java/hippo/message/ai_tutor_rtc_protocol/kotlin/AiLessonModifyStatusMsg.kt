/*
 * Message carrying an optional integer lesson status and display text, both nullable so either may
 * be absent.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonModifyStatusMsg(
    @SerializedName("ai_lesson_status")
    var aiLessonStatus: Int? = null,
    @SerializedName("shown_text")
    var shownText: String? = null,
) : Serializable
