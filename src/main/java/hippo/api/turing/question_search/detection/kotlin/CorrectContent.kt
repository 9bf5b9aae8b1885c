/*
 * Holds one question's correction outcome, mapped to snake_case JSON keys through Gson and marked
 * Serializable.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only status must be passed on construction; the other four properties default to null.
 */
data class CorrectContent(
    @SerializedName("status")
    var status: QuestionCorrectStatus,
    @SerializedName("reason")
    var reason: NoCorrectingReason? = null,
    @SerializedName("sub_items")
    var subItems:List<QuestionPieceSubItem>? = null,
    //是否有批改理由
    @SerializedName("has_correct_reason")
    var hasCorrectReason: Boolean? = null,
    //批改理由
    @SerializedName("correct_reason")
    var correctReason: String? = null,
) : Serializable
