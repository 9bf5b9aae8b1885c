/*
 * Describes the context of a study session as a serializable data class. Its properties map to
 * snake_case JSON keys through Gson SerializedName annotations.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

/**
 * isPause is the only nullable property with a default, and classId after it has none, so omitting
 * isPause needs named arguments.
 */
data class StuStudyRecordInfo (
    @SerializedName("user_id")
    var userId: Long,
    @SerializedName("task_id")
    var taskId: Long,
    @SerializedName("lesson_id")
    var lessonId: Long,
    @SerializedName("session_id")
    var sessionId: Long,

    @SerializedName("subject")
    var subject: Int,
    @SerializedName("schedule_content_id")
    var scheduleContentId: Long,
    @SerializedName("app_version")
    var appVersion: Long,
    @SerializedName("client_time_ms")
    var clientTimeMs: Long,
    @SerializedName("page_name")
    var pageName: String,
    @SerializedName("is_pause")
    var isPause: Boolean ? = null,
    @SerializedName("class_id")
    var classId: Long
): java.io.Serializable
