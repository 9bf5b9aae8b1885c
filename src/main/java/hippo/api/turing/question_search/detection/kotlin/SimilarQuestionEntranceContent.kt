/*
 * Holds an entrance's title, subtitle and schema strings, each bound by Gson to its JSON key and
 * null when absent.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SimilarQuestionEntranceContent(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("sub_title")
        var subTitle: String? = null,
        @SerializedName("schema")
        var schema: String? = null
) : Serializable
