/*
 * Carries a single image as a base64-encoded string, which Gson maps to the image_base64 key.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserUploadImageRequest (
    @SerializedName("image_base64")
    var imageBase64: String,
) : Serializable
