package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 话题广场页面
 */
data class TopicMainPageRequest(
  @SerializedName("topic_id_list") var topicIdList: MutableList<Long>? = null,
  @SerializedName("limit") var limit: Int? = null,
  /**
   * 分页长传字符串来分页
   */
  @SerializedName("cursor") var cursor: String? = null
): Serializable {

}
