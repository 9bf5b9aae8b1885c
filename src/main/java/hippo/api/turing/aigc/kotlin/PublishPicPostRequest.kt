/*
 * Carries the fields for publishing a picture post as a Java-serializable data class that Gson
 * maps to JSON. Each property binds to the snake_case key given in its SerializedName annotation,
 * so renaming a Kotlin property does not change the JSON field.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is a nullable var that defaults to null, so an instance can be built empty and
 * filled in later. Gson leaves null fields out of its output by default.
 */
data class PublishPicPostRequest (
	@SerializedName("sub_type")
	var subType: CreativePicToolSubType? = null,
	@SerializedName("description_token")
  var descriptionToken: String? = null,
	@SerializedName("description")
  var description: String? = null,
	@SerializedName("pic_list")
  var picList: List<Image>? = null,
	@SerializedName("pic_style_id")
  var picStyleId: Long? = null,
	@SerializedName("topic_id_list")
  var topicIdList: List<Long>? = null,
	@SerializedName("inspiration_token_type")
  var inspirationTokenType: InspirationTokenType? = null,
	@SerializedName("point_id")
  var pointId: Long? = null,
	@SerializedName("pic_record_id")
  var picRecordId: Long? = null,
) : Serializable
