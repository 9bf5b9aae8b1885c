/*
 * Wraps the JSON wiki array as a mutable list of Wiki entries, null when absent.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WikiContent(
        @SerializedName("wiki")
        var wiki: MutableList<Wiki>? = null
) : Serializable
