/*
 * Holds one user's AI lesson record as a data carrier that Gson maps to and from JSON, with each
 * property bound to its snake_case key through SerializedName, and the object also works with Java
 * serialization. Status, UGC status, config type and source are enum types, while progress, ext
 * and update time stay raw values.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.VideoInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so any key missing from the JSON stays null and
 * callers must check before use.
 */
@RpcKeep
data class AiLessonUserRecord(
    @SerializedName("user_lesson_id") var userLessonId: Long? = null,
    @SerializedName("lesson_id") var lessonId: Long? = null,
    @SerializedName("config_type") var configType: AiLessonBannerConfigType? = null,
    @SerializedName("lesson_source") var lessonSource: AiLessonSource? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("sub_title") var subTitle: String? = null,
    @SerializedName("cover") var cover: Image? = null,
    @SerializedName("video") var video: String? = null,
    @SerializedName("status") var status: AiLessonUserRecordStatus? = null,
    @SerializedName("lesson_schema") var lessonSchema: String? = null,
    @SerializedName("video_info") var videoInfo: VideoInfo? = null,
    @SerializedName("ugc_status") var ugcStatus: AiLessonUgcRecordStatus? = null,
    @SerializedName("ugc_progress_percent") var ugcProgressPercent: Int? = null,
    @SerializedName("error_code") var errorCode: String? = null,
    @SerializedName("can_retry") var canRetry: Boolean? = null,
    @SerializedName("study_progress") var studyProgress: AiLessonStudyProgress? = null,
    @SerializedName("ext") var ext: Map<String, String>? = null,
    @SerializedName("update_time") var updateTime: Long? = null
) : Serializable
