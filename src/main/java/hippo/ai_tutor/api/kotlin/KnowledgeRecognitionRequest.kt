/*
 * Request body holding one optional query string, null unless set.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KnowledgeRecognitionRequest(
  @SerializedName("query")
  var query: String? = null
): Serializable
