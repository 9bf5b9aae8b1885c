/*
 * A Gson-mapped request that pairs a post id with a to_be_like flag; both are nullable and start
 * as null.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class IsToBeLikePostRequest(
  @SerializedName("post_id")
  var postId: Long? = null,
  @SerializedName("to_be_like")
  var toBeLike: Boolean? = null
) : Serializable
