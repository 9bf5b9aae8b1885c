/*
 * Response to the review-add rollback request, which reports its outcome only through status_info.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddWrongQuestionForReviewRollbackResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
