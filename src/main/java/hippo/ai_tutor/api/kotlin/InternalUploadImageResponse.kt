/*
 * Holds an uploaded image's URI, URL and status, mapped by Gson to snake_case JSON keys; every
 * field is required and has no default.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InternalUploadImageResponse(
  @SerializedName("image_uri")
  var imageUri : String,

  @SerializedName("image_url")
  var imageUrl : String,

  @SerializedName("status_info")
  var statusInfo : StatusInfo
): Serializable
