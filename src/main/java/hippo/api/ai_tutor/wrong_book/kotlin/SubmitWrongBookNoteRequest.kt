/*
 * Gson-mapped request that sends a note, made of text plus images, for the entry identified by
 * search_id.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is required and non-null; images may still be empty.
 */
data class SubmitWrongBookNoteRequest(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("text")
    var text: String,
    @SerializedName("images")
    var images: List<Image>,
) : Serializable
