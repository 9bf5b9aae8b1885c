/*
 * Carries one upsert request for an AI lesson UGC record, keyed by production ID and retry number,
 * with optional patches for the record, its content and its production result, each field
 * serialized under its snake_case JSON key.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import hippo.ai_tutor.kotlin.AppUserParam
import java.io.Serializable

/**
 * Four fields, productionId, retryNo, writeStage and userParam, have no default, so every caller
 * must supply them; the user lesson ID, the event ID and each of the three patches default to null
 * and can be left out.
 */
@RpcKeep
data class UpsertAiLessonUgcRecordReq(
  /**
   * 生产 ID
   */
  @SerializedName("production_id")
  var productionId: Long,
  /**
   * 生产重试号
   */
  @SerializedName("retry_no")
  var retryNo: Int,
  /**
   * user lesson ID
   */
  @SerializedName("user_lesson_id")
  var userLessonId: Long? = null,
  /**
   * 写入阶段
   */
  @SerializedName("write_stage")
  var writeStage: AiLessonUgcRecordWriteStage,
  /**
   * user lesson patch
   */
  @SerializedName("record_patch")
  var recordPatch: AiLessonUgcRecordPatch? = null,
  /**
   * 内容 patch
   */
  @SerializedName("content_patch")
  var contentPatch: AiLessonUgcContentPatch? = null,
  /**
   * 生产结果 patch
   */
  @SerializedName("production_patch")
  var productionPatch: AiLessonUgcProductionPatch? = null,
  /**
   * 事件 ID
   */
  @SerializedName("event_id")
  var eventId: String? = null,
  /**
   * 用户信息
   */
  @SerializedName("user_param")
  var userParam: AppUserParam,
) : Serializable
