/*
 * Response holding one page of AI lesson user records, plus hasMore and nextCursor for paging.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so readers must handle a missing list, flag or
 * cursor.
 */
@RpcKeep
data class ListAiLessonUserRecordResp public constructor(
  @SerializedName("record_list")
  public var recordList: List<AiLessonUserRecord>? = null,
  @SerializedName("has_more")
  public var hasMore: Boolean? = null,
  @SerializedName("next_cursor")
  public var nextCursor: String? = null
) : Serializable
