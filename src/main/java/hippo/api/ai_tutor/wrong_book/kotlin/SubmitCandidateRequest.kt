/*
 * Gson-mapped, Java-serializable request body that sends a list of candidate parameters under
 * candidate_params.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmitCandidateRequest(
    @SerializedName("candidate_params")
    var candidateParams: List<SubmitCandidateParam>
) : Serializable
