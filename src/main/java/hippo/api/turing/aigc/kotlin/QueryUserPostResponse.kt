/*
 * Reply to a user post query, carrying a list of PostDetailInfo, a next_cursor string and a
 * StatusInfo, with each field mapped by Gson.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so a key missing from the JSON stays null.
 */
data class QueryUserPostResponse (

  @SerializedName("post_detail_info_list")
  var postDetailInfoList : List<PostDetailInfo>? = null,

  @SerializedName("next_cursor")
  var nextCursor : String? = null,

  @SerializedName("status_info")
  var statusInfo : StatusInfo? = null

) : Serializable
