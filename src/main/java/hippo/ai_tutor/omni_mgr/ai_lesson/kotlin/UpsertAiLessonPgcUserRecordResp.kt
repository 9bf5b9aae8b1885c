/*
 * Response to the upsert, returning the user lesson ID, the lesson ID, a created flag and the full
 * AiLessonUserRecord.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All four fields are nullable with null defaults, so callers should check each one before use.
 */
@RpcKeep
data class UpsertAiLessonPgcUserRecordResp public constructor(
  @SerializedName("user_lesson_id")
  public var userLessonId: Long? = null,
  @SerializedName("lesson_id")
  public var lessonId: Long? = null,
  @SerializedName("created")
  public var created: Boolean? = null,
  @SerializedName("record")
  public var record: AiLessonUserRecord? = null
) : Serializable
