/*
 * Holds the reply to a picture-post publish: a numeric post id and a status block.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields may be null after parsing.
 */
data class PublishPicPostResponse (
	@SerializedName("post_id")
	var postId: Long? = null,
	@SerializedName("status_info")
  var statusInfo: StatusInfo? = null,
) : Serializable
