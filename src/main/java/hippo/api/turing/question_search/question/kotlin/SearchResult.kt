/*
 * Carries one question search outcome identified by searchId, and Gson maps each property to the
 * snake_case JSON key in its annotation.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchStatus

import java.io.Serializable

/**
 * Only qaResult, mentalCalcResult and detectionId default to null when built in Kotlin, so every
 * other property must be passed to the constructor; it is Serializable, so every property type
 * must also be serializable.
 */
data class SearchResult (
    @SerializedName(value = "search_id")
    var searchId: Long,
    @SerializedName(value = "qa_result")
    var qaResult: AIProblemSolving? = null,
    @SerializedName(value = "mental_calc_result")
    var mentalCalcResult: MentalCalculation? = null,
    @SerializedName(value = "result_type")
    var resultType: QuestionSearchType,
    @SerializedName(value = "subject")
    var subject: Subject,
    @SerializedName(value = "department")
    var department: Department,
    @SerializedName(value = "status")
    var status: SearchStatus,
    @SerializedName(value = "content")
    var content: SearchContent,
    @SerializedName(value = "detection_id")
    var detectionId: Long? = null,
) : Serializable
