/*
 * Returns a batch call's records together with its StatusInfo; the record list may be null, while
 * statusInfo has no default and must be passed when constructing.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class BatchGetAiLessonUserRecordResponse(
    @SerializedName("record_list") var recordList: MutableList<AiLessonUserRecord>? = null,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
