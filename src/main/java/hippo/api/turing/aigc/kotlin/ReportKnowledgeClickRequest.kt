/*
 * Request body naming one story session and the list of knowledge id strings sent under
 * knowledge_ids.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportKnowledgeClickRequest (

  @SerializedName("story_session_id")
  var storySessionId : String? = null,

  @SerializedName("knowledge_ids")
  var knowledgeIds : List<String>? = null

) : Serializable
