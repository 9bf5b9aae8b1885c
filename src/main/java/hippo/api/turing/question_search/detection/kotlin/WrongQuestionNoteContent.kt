/*
 * Holds a wrong question's note, its text and image list, both nullable and mapped by Gson.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import com.edu.k12.hippo.model.kotlin.Image
import java.io.Serializable

data class WrongQuestionNoteContent (
	@SerializedName("text") var text: String? = null,
	@SerializedName("images") var images: List<Image>? = null
): Serializable
