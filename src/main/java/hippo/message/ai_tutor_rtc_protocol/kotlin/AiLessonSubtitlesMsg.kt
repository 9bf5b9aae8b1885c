/*
 * Gson-mapped payload for lesson subtitles, carrying an optional new subtitle entry and an
 * optional list of earlier entries; either may be null.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonSubtitlesMsg (
    @SerializedName("subtitles_delta")
    var subtitlesDelta  : AiLessonSubtitles? = null ,
    @SerializedName("subtitles_history")
    var subtitlesHistory  : MutableList<AiLessonSubtitles>? = null 
) : Serializable
