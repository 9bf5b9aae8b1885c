/*
 * Wraps an optional list of image URIs under the JSON key image_uri.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeneralVisionParams(
  @SerializedName("image_uri")
  var imageUri: List<String>? = null,
) : Serializable
