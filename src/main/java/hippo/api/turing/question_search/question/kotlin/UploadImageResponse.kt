/*
 * Upload reply returning a list of Image models together with a StatusInfo, under the JSON keys
 * "images" and "status_info".
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UploadImageResponse (
    @SerializedName(value = "images")
    var images: List<Image>,
    @SerializedName(value = "status_info")
    var statusInfo: StatusInfo,
) : Serializable
