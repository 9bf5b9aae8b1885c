/*
 * Holds a request body, mapped to JSON keys by Gson, that carries an image as a URI or a URL, plus
 * an optional Subject.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so WritingOCRRequest() is a valid empty instance, and Gson leaves
 * null fields out of its output unless serializeNulls is enabled.
 */
data class WritingOCRRequest(
        @SerializedName("img_uri")
        var imgUri: String? = null, // 图片 URI
        @SerializedName("img_url")
        var imgUrl: String? = null, // 图片 URL
        @SerializedName("subject")
        var subject: Subject? = null
) : Serializable
