/*
 * Batch response whose record list defaults to null, so an absent record_list key gives null, not
 * an empty list.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class BatchGetAiLessonUserRecordResp(
    /** 用户课程记录列表 */
    @SerializedName("record_list")
    var recordList: List<AiLessonUserRecord>? = null,
) : Serializable
