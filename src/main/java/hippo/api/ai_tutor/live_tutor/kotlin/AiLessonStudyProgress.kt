/*
 * Carries a learner's progress in a lesson as Gson decodes it: finished and total section counts,
 * a percent, a last study time and a status. Nothing here keeps the counts and the percent
 * consistent with each other.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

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
    var studyStatus: AiLessonStudyStatus? = null
) : Serializable
