/*
 * OCR request body holding image URIs plus an optional Subject and OCRScene, all nullable and null
 * by default, so it can be built with no arguments.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EssayOCRRequest (
    @SerializedName("img_uri_list")
    var imgUriList: List<String>? = null,

    @SerializedName("subject")
    var subject: Subject? = null,

    @SerializedName("scene")
    var scene: OCRScene? = null
) : Serializable
