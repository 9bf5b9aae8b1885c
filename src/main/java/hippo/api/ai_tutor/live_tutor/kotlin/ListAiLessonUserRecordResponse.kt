/*
 * Holds one page of user lesson records with the paging fields hasMore and nextCursor. Every field
 * except the required statusInfo is nullable and defaults to null.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class ListAiLessonUserRecordResponse(
    @SerializedName("record_list")
    var recordList: List<AiLessonUserRecord>? = null,
    @SerializedName("has_more")
    var hasMore: Boolean? = null,
    @SerializedName("next_cursor")
    var nextCursor: String? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
