/*
 * Pairs a ReocrdTabType with a name string, which Gson maps to the JSON keys "type" and "name".
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SearchRecordLabel (
    @SerializedName(value = "type")
    var type: ReocrdTabType,
    @SerializedName(value = "name")
    var name: String,
) : Serializable
