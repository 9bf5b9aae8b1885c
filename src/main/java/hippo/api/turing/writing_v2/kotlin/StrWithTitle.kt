/*
 * Pairs a title with its content text, both required non-null strings.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StrWithTitle(
	
	@SerializedName("title")
	var title: String,
	
	@SerializedName("content")
	var content: String
) : Serializable
