/*
 * Describes an image by uri, url, width and height under same-named JSON keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All four properties are required and non-null.
 */
data class DetectionImage(
    @SerializedName("uri")
    var uri: String,
    @SerializedName("width")
    var width: Long,
    @SerializedName("height")
    var height: Long,
    @SerializedName("url")
    var url: String
) : Serializable
