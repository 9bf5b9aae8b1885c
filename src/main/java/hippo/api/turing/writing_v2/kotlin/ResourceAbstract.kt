/*
 * Pairs a theme with a description, mapped to the JSON keys theme and desc.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResourceAbstract(
	
	@SerializedName("theme")
	var theme: String,
	
	@SerializedName("desc")
	var desc: String
) : Serializable
