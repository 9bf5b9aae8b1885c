/*
 * Returns wrong-book questions together with the call's status info, both as required fields.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Questions come as a mutable list, so a receiver can change it in place.
 */
data class WrongBookQuestionSortResponse(@SerializedName("wrong_book_questions")
                                         var wrongBookQuestions: MutableList<WrongBookQuestion>,
                                         @SerializedName("status_info")
                                         var statusInfo: StatusInfo) : Serializable
