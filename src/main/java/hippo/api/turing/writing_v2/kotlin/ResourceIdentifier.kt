/*
 * Identifies a resource by numeric id, with an optional tab key that defaults to null.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResourceIdentifier(
	
	@SerializedName("resource_id")
	var resourceId: Long,
	
	@SerializedName("tab_key")
	var tabKey: WritingTabKey? = null
) : Serializable
