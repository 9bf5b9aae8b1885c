/*
 * Wraps one page of topic ranking entries together with a next cursor string and status info, all
 * nullable and null when their JSON key is missing.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TopicMainPageResponse(
  @SerializedName("topic_ranking_info") var topicRankingInfo: MutableList<TopicRankingInfo>? = null,
  @SerializedName("next_cursor") var nextCursor: String? = null,
  @SerializedName("status_info") var statusInfo: StatusInfo? = null
) : Serializable
