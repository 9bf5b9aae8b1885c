/*
 * Holds one resource record for JSON exchange, binding each property to a snake_case key through
 * @SerializedName.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The last two properties default to null, so callers and payloads may omit them.
 */
data class Resource(
	
	@SerializedName("resource_type")
	var resourceType: ResourceType,
	
	@SerializedName("resource_identifier")
	var resourceIdentifier: ResourceIdentifier,
	
	@SerializedName("create_time")
	var createTime: Long,
	
	@SerializedName("is_rec")
	var isRec: Boolean? = null,
	
	@SerializedName("material_style_type")
	var materialStyleType: com.bytedance.rpc.model.kotlin.MaterialStyleType? = null
) : Serializable
