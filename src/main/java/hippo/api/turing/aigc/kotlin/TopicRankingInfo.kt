/*
 * Pairs a topic's base info with its list of post details, both nullable and bound to snake_case
 * JSON keys.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TopicRankingInfo(
  @SerializedName("topic_base_info") var topicBaseInfo: TopicBaseInfo? = null,
  @SerializedName("post_info_list") var postInfoList: MutableList<PostDetailInfo>? = null
) : Serializable {

}
