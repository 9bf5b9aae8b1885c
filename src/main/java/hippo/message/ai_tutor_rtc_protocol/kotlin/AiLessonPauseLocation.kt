/*
 * Points to a spot in a lesson by a required study part id and an optional audio index within it.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonPauseLocation(
    @SerializedName("study_part_id")
    var studyPartId: Long,
    @SerializedName("audio_tts_idx")
    var audioTtsIdx: Int? = null,
) : Serializable
