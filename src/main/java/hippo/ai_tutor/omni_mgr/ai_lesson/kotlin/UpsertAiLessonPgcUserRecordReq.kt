/*
 * Request to upsert a user's record for a PGC lesson, identified by lessonId.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import hippo.ai_tutor.kotlin.AppUserParam

import java.io.Serializable

/**
 * touchUpdateTime is an optional flag that stays null when omitted, while lessonId and userParam
 * must always be supplied.
 */
@RpcKeep
data class UpsertAiLessonPgcUserRecordReq public constructor(
  @SerializedName("lesson_id")
  public var lessonId: Long,
  @SerializedName("touch_update_time")
  public var touchUpdateTime: Boolean? = null,
  @SerializedName("user_param")
  public var userParam: AppUserParam
) : Serializable
