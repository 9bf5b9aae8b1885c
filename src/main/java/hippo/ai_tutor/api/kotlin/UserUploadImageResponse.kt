/*
 * Holds an image_url string and a StatusInfo, each mapped by Gson to the JSON key named in its
 * annotation.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserUploadImageResponse (
    @SerializedName("image_url")
    var imageUrl: String,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
