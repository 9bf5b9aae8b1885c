/*
 * Request to retry a user's UGC AI lesson record, identified by userLessonId.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import hippo.ai_tutor.kotlin.AppUserParam

import java.io.Serializable

/**
 * Neither field has a default and neither can be null, so both must be given when the object is
 * built.
 */
@RpcKeep
data class RetryAiLessonUgcRecordReq public constructor(
  @SerializedName("user_lesson_id")
  public var userLessonId: Long,
  @SerializedName("user_param")
  public var userParam: AppUserParam
) : Serializable
