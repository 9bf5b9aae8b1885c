/*
 * Request for one page of a user's AI lesson records, paged by cursor and count.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import hippo.ai_tutor.kotlin.AppUserParam

import java.io.Serializable

/**
 * Only userParam has no default, so callers must supply it, while cursor and count stay null if
 * omitted.
 */
@RpcKeep
data class ListAiLessonUserRecordReq public constructor(
  @SerializedName("cursor")
  public var cursor: String? = null,
  @SerializedName("count")
  public var count: Int? = null,
  @SerializedName("user_param")
  public var userParam: AppUserParam
) : Serializable
