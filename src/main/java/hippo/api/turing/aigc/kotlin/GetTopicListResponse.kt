/*
 * Reply carrying a list of topics, a next-cursor string and status info.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because every property defaults to null, topicList can be null as well as empty, so callers must
 * handle both.
 */
data class GetTopicListResponse(
    @SerializedName("topic_list")
    var topicList: List<TopicBaseInfo>? = null,

    @SerializedName("next_cursor")
    var nextCursor: String? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null

) : Serializable
