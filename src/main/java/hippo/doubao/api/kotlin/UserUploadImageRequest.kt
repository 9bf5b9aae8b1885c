/*
 * Carries one image for upload as a Base64 string under the image_base64 key.
 */
package hippo.doubao.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserUploadImageRequest(
	@SerializedName("image_base64")
	var imageBase64: String
) : Serializable
