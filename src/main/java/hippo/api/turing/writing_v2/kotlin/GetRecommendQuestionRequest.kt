/*
 * Request body carrying a context token and an essay id; both default to null, so either can be
 * left unset.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetRecommendQuestionRequest(
	@SerializedName("context_token")
	var contextToken: String? = null,
	@SerializedName("essay_id")
	var essayId: Long? = null
) : Serializable
