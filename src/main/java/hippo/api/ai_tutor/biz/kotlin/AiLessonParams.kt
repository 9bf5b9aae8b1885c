/*
 * Holds the optional fields of a lesson request, each nullable and null by default, with Gson
 * mapping them to snake_case keys; being Serializable, instances can also travel through Java
 * serialization.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * aiLessonEntranceType holds a raw Int rather than AiLessonEntranceType, so a value such as 1 or
 * 10 is not checked against that enum when parsed.
 */
@RpcKeep
data class AiLessonParams(
    // 1. AI 讲堂; 10. 精讲历史记录
    @SerializedName("ai_lesson_entrance_type")
    var aiLessonEntranceType: Int? = null,
    // 精讲题目 ID
    @SerializedName("lesson_id")
    var lessonId: Long? = null,
    // 精讲任务 ID
    @SerializedName("lesson_study_id")
    var lessonStudyId: Long? = null,
    // 精讲播放速度
    @SerializedName("tts_speed")
    var ttsSpeed: Double? = null
) : Serializable
