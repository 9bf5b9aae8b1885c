/*
 * Pairs one MentalCalculationQuestionDetail with a StatusInfo. Kotlin callers must supply both,
 * and Gson maps them to the snake_case keys detail and status_info.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MentalCalculationWrongQuestionDetailResponse(
    @SerializedName("detail")
    var detail: MentalCalculationQuestionDetail,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
