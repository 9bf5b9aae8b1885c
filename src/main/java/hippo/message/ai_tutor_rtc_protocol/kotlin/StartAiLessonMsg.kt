/*
 * Carries the payload for starting an AI lesson, with Gson mapping the snake_case JSON keys onto
 * the lesson study id, the lesson id and the TTS speed.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class StartAiLessonMsg(
    @SerializedName("lesson_study_id")
    var lessonStudyId: Long,
    @SerializedName("lesson_id")
    var lessonId: Long,
    @SerializedName("tts_speed")
    var ttsSpeed: Double,
) : Serializable
