/*
 * Pairs a required knowledge question id with an optional page_view value, which defaults to null.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KnowledgeQuestionExt(
  @SerializedName("knowledge_question_id")
  var knowledgeQuestionId: Long,

  @SerializedName("page_view")
  var pageView: Long? = null,
): Serializable
