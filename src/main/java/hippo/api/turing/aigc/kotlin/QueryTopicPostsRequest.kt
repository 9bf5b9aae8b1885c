/*
 * Request for one page of posts under a single topic, with post ids to leave out, a page size and
 * a cursor.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All four fields default to null.
 */
data class QueryTopicPostsRequest (
	@SerializedName("topic_id")
	var topicId: Long? = null,
	@SerializedName("exclude_post_id_list")
  var excludePostIdList: List<Long>? = null,
	@SerializedName("limit")
  var limit: Int? = null,
	@SerializedName("cursor")
  var cursor: String? = null,
) : Serializable
