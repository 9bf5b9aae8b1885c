/*
 * Response reporting a retried UGC record's status, progress percentage and retry number.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each field defaults to null, so a reply that omits a key leaves that property null rather than
 * zero or false.
 */
@RpcKeep
data class RetryAiLessonUgcRecordResp public constructor(
  @SerializedName("user_lesson_id")
  public var userLessonId: Long? = null,
  @SerializedName("status")
  public var status: AiLessonUgcRecordStatus? = null,
  @SerializedName("progress_percent")
  public var progressPercent: Int? = null,
  @SerializedName("retry_no")
  public var retryNo: Int? = null
) : Serializable
