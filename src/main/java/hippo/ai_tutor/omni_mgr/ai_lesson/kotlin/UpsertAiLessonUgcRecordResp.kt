/*
 * Holds the reply to that upsert: the user lesson and lesson the record belongs to, its status,
 * its progress, the retry number it landed on, and whether it was newly created.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so the class can be built with no arguments, and
 * readers must null-check each value, including created and retryNo.
 */
@RpcKeep
data class UpsertAiLessonUgcRecordResp(
  /**
   * user lesson ID
   */
  @SerializedName("user_lesson_id")
  var userLessonId: Long? = null,
  /**
   * lesson ID
   */
  @SerializedName("lesson_id")
  var lessonId: Long? = null,
  /**
   * 状态
   */
  @SerializedName("status")
  var status: AiLessonUgcRecordStatus? = null,
  /**
   * 进度百分比
   */
  @SerializedName("progress_percent")
  var progressPercent: Int? = null,
  /**
   * 当前实例最终落地 retry_no
   */
  @SerializedName("retry_no")
  var retryNo: Int? = null,
  /**
   * 是否新建记录
   */
  @SerializedName("created")
  var created: Boolean? = null,
) : Serializable
