/*
 * Request carrying an optional query and wiki content, both nullable and defaulting to null.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KnowledgeRecommendedQuestionsRequest(
  @SerializedName("query")
  var query: String? = null,

  @SerializedName("wiki_content")
  var wikiContent: String? = null,
) : Serializable
