/*
 * Request body carrying a list of SubmitCandidateParam entries under the JSON key
 * candidate_params.
 */
package hippo.api.ai_tutor.wrong_book_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SubmitCandidateRequest(

	@SerializedName("candidate_params")
	var candidateParams: List<SubmitCandidateParam>

) : Serializable
