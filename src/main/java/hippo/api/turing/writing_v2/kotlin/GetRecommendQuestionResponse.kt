/*
 * Response holding a list of recommended question strings and a StatusInfo; Gson fills these
 * reflectively, so a missing key can still leave them null.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetRecommendQuestionResponse(
	@SerializedName("recommend_question")
	var recommendQuestion: List<String>,
	@SerializedName("status_info")
	var statusInfo: StatusInfo
) : Serializable
