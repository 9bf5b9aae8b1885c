/*
 * Asks for a quality check of the content text within a given scene; both fields are nullable.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ValidateContentQualityRequest(
    @SerializedName("scene")
    var scene: ValidateContentScene? = null,
    @SerializedName("content")
    var content: String? = null
) : Serializable
