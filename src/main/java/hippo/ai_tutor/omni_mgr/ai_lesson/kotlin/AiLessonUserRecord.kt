/*
 * Holds one user's AI lesson record as exchanged in JSON: which lesson it is, what to show, how
 * far generation has gone and how far study has got. Gson maps each snake_case key to its property
 * through SerializedName. Every property is nullable and defaults to null, so a key missing from
 * the payload just stays null. Enum properties are matched against their constants' serialized
 * names, and a code with no match decodes to null.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.bytedance.rpc.model.kotlin.Image
import com.bytedance.rpc.model.kotlin.VideoInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * For example, {"status": 2} yields status = Deleted and leaves all seventeen other properties
 * null. Data class equality and copy cover all eighteen properties. Java serialization fails at
 * runtime if a non-null nested value is not itself Serializable.
 */
@RpcKeep
data class AiLessonUserRecord(
    /** 用户课程ID */
    @SerializedName("user_lesson_id")
    var userLessonId: Long? = null,

    /** 课程ID */
    @SerializedName("lesson_id")
    var lessonId: Long? = null,

    /** 配置类型 */
    @SerializedName("config_type")
    var configType: AiLessonBannerConfigType? = null,

    /** 课程来源 */
    @SerializedName("lesson_source")
    var lessonSource: AiLessonSource? = null,

    /** 标题 */
    @SerializedName("title")
    var title: String? = null,

    /** 副标题 */
    @SerializedName("sub_title")
    var subTitle: String? = null,

    /** 封面图 */
    @SerializedName("cover")
    var cover: Image? = null,

    /** 视频 */
    @SerializedName("video")
    var video: String? = null,

    /** 记录状态 */
    @SerializedName("status")
    var status: AiLessonUserRecordStatus? = null,

    /** 跳转的schema */
    @SerializedName("lesson_schema")
    var lessonSchema: String? = null,

    /** 视频信息 */
    @SerializedName("video_info")
    var videoInfo: VideoInfo? = null,

    /** 课程ugc生成结果 */
    @SerializedName("ugc_status")
    var ugcStatus: AiLessonUgcRecordStatus? = null,

    /** 课程ugc生成进度（0-100）*/
    @SerializedName("ugc_progress_percent")
    var ugcProgressPercent: Int? = null,

    /** 失败时返回的错误码 */
    @SerializedName("error_code")
    var errorCode: String? = null,

    /** 是否可以重新生成 */
    @SerializedName("can_retry")
    var canRetry: Boolean? = null,

    /** 学习进度 */
    @SerializedName("study_progress")
    var studyProgress: AiLessonStudyProgress? = null,

    /** 扩展字段，key-value形式 */
    @SerializedName("ext")
    var ext: Map<String, String>? = null,

    /** 更新时间 */
    @SerializedName("update_time")
    var updateTime: Long? = null,
) : Serializable
