/*
 * Wraps a list of search item results, bound to the JSON key item_result, which stays null when
 * absent.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchItemResult

import java.io.Serializable

data class AIProblemSolving(

    @SerializedName("item_result")
    var itemResult: List<SearchItemResult>? = null,

): Serializable
