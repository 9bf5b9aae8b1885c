/*
 * Carries an optional knowledge question id and an optional list of unsupported features under
 * snake_case keys.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KnowledgeQaParams(
  @SerializedName("knowledge_question_id")
  var knowledgeQuestionId: String? = null,
  @SerializedName("unsupport_feature")
  var unsupportFeature: List<String>? = null,
) : Serializable
