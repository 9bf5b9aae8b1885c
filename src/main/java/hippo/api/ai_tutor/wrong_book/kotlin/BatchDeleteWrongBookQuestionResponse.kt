/*
 * Response to the batch wrong-book delete, holding only the status_info of the operation.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BatchDeleteWrongBookQuestionResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
