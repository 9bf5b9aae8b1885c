/*
 * Holds one topic's base data for JSON handled by Gson, with each property bound to a snake_case
 * key through @SerializedName. Every property is nullable and defaults to null, so a key missing
 * from the payload leaves its property null. Extra info and activity info are carried as nested
 * objects.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.TopicSourceType
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover all thirteen constructor properties.
 */
data class TopicBaseInfo(
  @SerializedName("topic_id") var topicId: Long? = null,
  @SerializedName("topic_title") var topicTitle: String? = null,
  @SerializedName("topic_description") var topicDescription: String? = null,
  @SerializedName("topic_weight") var topicWeight: Long? = null,
  @SerializedName("publish_time") var publishTime: Long? = null,
  @SerializedName("expiration_time") var expirationTime: Long? = null,
  @SerializedName("topic_source_type") var topicSourceType: TopicSourceType? = null,
  @SerializedName("topic_detail_page_schema") var topicDetailPageSchema: String? = null,
  @SerializedName("participate_num") var participateNum: Long? = null,
  @SerializedName("extra_info") var extraInfo: TopicExtraInfo? = null,
  @SerializedName("activity_info") var activityInfo: ActivityInfo? = null,
  @SerializedName("long_description") var longDescription: String? = null,
  @SerializedName("tool_sub_type") var toolSubType: CreativePicToolSubType? = null
) : Serializable {

}
