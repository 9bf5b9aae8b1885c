/*
 * Reply to a candidate submit, holding a list of CandidateSubmitResult entries under
 * submit_results and a StatusInfo under status_info.
 */
package hippo.api.ai_tutor.wrong_book_v2.kotlin

import hippo.api.ai_tutor.wrong_book.kotlin.CandidateSubmitResult
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SubmitCandidateResponse(

	@SerializedName("submit_results")
	var submitResults: List<CandidateSubmitResult>,

	@SerializedName("status_info")
	var statusInfo: StatusInfo

) : Serializable
