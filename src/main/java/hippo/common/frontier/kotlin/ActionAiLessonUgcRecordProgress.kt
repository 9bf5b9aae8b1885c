/*
 * Carries one progress report for a generated lesson record, mapped to snake_case JSON keys by
 * Gson and Java-serializable.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only userLessonId, status and progressPercent lack defaults and must be passed to the
 * constructor, while the rest default to null; no range is checked on progressPercent.
 */
@RpcKeep
data class ActionAiLessonUgcRecordProgress(
    @SerializedName("user_lesson_id")
    var userLessonId: String,
    @SerializedName("lesson_id")
    var lessonId: String? = null,
    @SerializedName("production_id")
    var productionId: String? = null,
    @SerializedName("retry_no")
    var retryNo: Int? = null,
    @SerializedName("status")
    var status: AiLessonUgcRecordGenerateStatus,
    @SerializedName("progress_percent")
    var progressPercent: Int,
    @SerializedName("update_time_ms")
    var updateTimeMs: Long? = null,
    @SerializedName("error_code")
    var errorCode: String? = null,
    @SerializedName("error_msg")
    var errorMsg: String? = null,
    @SerializedName("can_retry")
    var canRetry: Boolean? = null,
    @SerializedName("ext")
    var ext: MutableMap<String, String>? = null,
): Serializable
