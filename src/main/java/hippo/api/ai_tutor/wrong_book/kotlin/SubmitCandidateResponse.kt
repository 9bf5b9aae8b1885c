/*
 * Gson-mapped reply to a candidate submission, carrying per-candidate submit results, the allowed
 * subjects, an optional jump book and a status_info.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only jumpBook has a default (null); the other three fields must be passed when the class is
 * built in Kotlin.
 */
data class SubmitCandidateResponse(
    @SerializedName("submit_results")
    var submitResults: List<CandidateSubmitResult>,
    @SerializedName("allowed_subjects")
    var allowedSubjects: List<Subject>,
    @SerializedName("jump_book")
    var jumpBook: CustomizeBook? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
