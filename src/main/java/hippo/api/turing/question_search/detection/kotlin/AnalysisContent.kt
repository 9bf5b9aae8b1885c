/*
 * Pairs an optional analysis title with its analysis text, both nullable and mapped to snake_case
 * JSON keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AnalysisContent(
    @SerializedName("analysis_title")
    var analysisTitle: String? = null,
    @SerializedName("analysis")
    var analysis: String? = null
) : Serializable
