/*
 * Holds optional paging input for listing user lesson records; cursor and count stay null when
 * omitted.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class ListAiLessonUserRecordRequest(
    @SerializedName("cursor")
    var cursor: String? = null,
    @SerializedName("count")
    var count: Int? = null
) : Serializable
