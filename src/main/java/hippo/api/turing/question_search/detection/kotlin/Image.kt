/*
 * Describes a cover image by its URL plus its width and height as Long values; all three are
 * required.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Image(

	@SerializedName("cover_url")
	var coverUrl: String,
	@SerializedName("width")
	var width: Long,
	@SerializedName("height")
	var height: Long
) : Serializable
