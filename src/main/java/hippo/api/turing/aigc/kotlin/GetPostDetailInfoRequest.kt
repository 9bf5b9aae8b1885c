/*
 * Request naming one post by its numeric id, whose details are wanted.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPostDetailInfoRequest(
  @SerializedName("post_id")
  var postId: Long? = null
): Serializable
