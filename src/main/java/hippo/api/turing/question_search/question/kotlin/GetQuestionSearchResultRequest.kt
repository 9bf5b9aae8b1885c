/*
 * Request carrying a Long search id and a parent-mode flag, both required and read from snake_case
 * keys.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionSearchResultRequest(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("is_parent_mode")
    var isParentMode: Boolean
): Serializable {
}
