/*
 * Request naming the one wrong_book_record_id whose add-for-review step is to be rolled back.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddWrongQuestionForReviewRollbackRequest(
    @SerializedName("wrong_book_record_id")
    var wrongBookRecordId: Long,
) : Serializable
