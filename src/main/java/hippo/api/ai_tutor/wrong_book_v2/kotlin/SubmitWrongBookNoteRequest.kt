/*
 * Request body that attaches a note, made of text and a list of images, to the record with the
 * given search_id.
 */
package hippo.api.ai_tutor.wrong_book_v2.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SubmitWrongBookNoteRequest(

	@SerializedName("search_id")
	var searchId: Long,

	@SerializedName("text")
	var text: String,

	@SerializedName("images")
	var images: List<Image>

) : Serializable
