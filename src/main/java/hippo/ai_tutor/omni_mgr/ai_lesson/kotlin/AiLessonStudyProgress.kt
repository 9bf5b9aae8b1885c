/*
 * Holds a lesson's study progress as a Gson-mapped, Java-serializable record; every field is
 * nullable and defaults to null, so absent JSON keys stay null.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The study status is decoded from its numeric string name, as declared in AiLessonStudyStatus.
 */
@RpcKeep
data class AiLessonStudyProgress(
    @SerializedName("finished_section_count")
    var finishedSectionCount: Int? = null,
    @SerializedName("total_section_count")
    var totalSectionCount: Int? = null,
    @SerializedName("progress_percent")
    var progressPercent: Int? = null,
    @SerializedName("last_study_time")
    var lastStudyTime: Long? = null,
    @SerializedName("study_status")
    var studyStatus: AiLessonStudyStatus? = null,
) : Serializable
