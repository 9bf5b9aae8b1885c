/*
 * Carries think text and its title, read by Gson from the think_title and think keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ThinkContent(
        @SerializedName("think_title")
        var thinkTitle: String? = null,
        @SerializedName("think")
        var think: String? = null
) : Serializable
