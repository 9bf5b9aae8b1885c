/*
 * Holds one streamed chunk of story content with its plot id and status.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * sseHasMore is a nullable Boolean, so Kotlin code must compare it to true rather than use it
 * directly as a condition.
 */
data class StreamingExploreStoryResponse(
        @SerializedName("sse_has_more")
        var sseHasMore: Boolean? = null,
        @SerializedName("content")
        var content: String? = null,
        @SerializedName("plot_id")
        var plotId: String? = null,
        @SerializedName("status_info")
        var statusInfo: StatusInfo? = null
) : Serializable
