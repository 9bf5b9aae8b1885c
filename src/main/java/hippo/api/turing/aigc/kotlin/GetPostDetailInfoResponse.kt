/*
 * Pairs one post's detail info with status info; each field is nullable and stays null when its
 * JSON key is absent.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPostDetailInfoResponse(
  @SerializedName("post_detail_info")
  var postDetailInfo: PostDetailInfo? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo? = null
): Serializable
