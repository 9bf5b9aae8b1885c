/*
 * Response for a topic's posts: two lists of PostDetailInfo, the topic's base info, a next cursor
 * and a status block.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * nextCursor is a String, the same type as the request's cursor. Any field may be null after
 * parsing, so readers must check each one.
 */
data class QueryTopicPostsResponse (
	@SerializedName("rank_post_list")
	var rankPostList: List<PostDetailInfo>? = null,
	@SerializedName("post_detail_info_list")
  var postDetailInfoList: List<PostDetailInfo>? = null,
	@SerializedName("topic_base_info")
  var topicBaseInfo: TopicBaseInfo? = null,
	@SerializedName("next_cursor")
  var nextCursor: String? = null,
	@SerializedName("status_info")
  var statusInfo: StatusInfo? = null,
) : Serializable
