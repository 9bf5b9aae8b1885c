/*
 * Carries optional AI lesson settings under snake_case JSON keys. Every field defaults to null, so
 * a field missing from the JSON stays null, and the entrance type is kept as a raw Int.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonParams constructor(
    @SerializedName(value = "ai_lesson_entrance_type")
    var aiLessonEntranceType: Int? = null,
    @SerializedName(value = "lesson_id")
    var lessonId: Long? = null,
    @SerializedName(value = "lesson_study_id")
    var lessonStudyId: Long? = null,
    @SerializedName(value = "tts_speed")
    var ttsSpeed: Double? = null,
) : Serializable
