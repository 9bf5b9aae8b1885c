/*
 * Request for posts by one author, narrowed by a point id and paged with limit and cursor.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The fields are nullable vars with null defaults, like the other request classes.
 */
data class QueryUserPostRequest (
	@SerializedName("author_id")
	var authorId: Long? = null,
	@SerializedName("point_id")
  var pointId: Long? = null,
	@SerializedName("limit")
  var limit: Int? = null,
	@SerializedName("cursor")
  var cursor: String? = null,
) : Serializable
