/*
 * Carries a question stem and its title, read by Gson from the stem_title and stem keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StemContent(
        @SerializedName("stem_title")
        var stemTitle: String? = null,
        @SerializedName("stem")
        var stem: String? = null
) : Serializable
