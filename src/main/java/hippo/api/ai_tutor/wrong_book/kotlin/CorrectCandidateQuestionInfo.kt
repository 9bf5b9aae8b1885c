/*
 * Gson-mapped, Serializable record that pairs a correct-result status with the boolean read from
 * the is_new JSON key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CorrectCandidateQuestionInfo(
        @SerializedName("correct_result_status")
        var correctResultStatus: CorrectResultStatus,
        @SerializedName("is_new")
        var isNew: Boolean
) : Serializable
