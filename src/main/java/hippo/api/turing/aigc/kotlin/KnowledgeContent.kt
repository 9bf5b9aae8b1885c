/*
 * A knowledge content item made of a KnowledgeContentType tag, an Image and text, all nullable and
 * mapped from JSON by Gson.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KnowledgeContent(
  @SerializedName("content_type")
  var contentType: KnowledgeContentType? = null,
  @SerializedName("image")
  var image: Image? = null,
  @SerializedName("text")
  var text: String? = null
) : Serializable
