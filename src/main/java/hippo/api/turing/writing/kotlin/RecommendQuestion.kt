/*
 * Pairs a numeric id with its text content, each mapped from the JSON key of the same name.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RecommendQuestion(
    @SerializedName("id")
    var id: Long,
    @SerializedName("content")
    var content: String
) : Serializable
