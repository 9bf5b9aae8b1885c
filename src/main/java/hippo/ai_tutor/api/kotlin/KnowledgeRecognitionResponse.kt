/*
 * Response pairing an optional knowledge type with a required status, each mapped by Gson to its
 * snake_case JSON key.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.strategy_llm_game_common.kotlin.KnowledgeType
import java.io.Serializable

data class KnowledgeRecognitionResponse(
  @SerializedName("knowledge_type")
  var knowledgeType: KnowledgeType? = null,

  @SerializedName("status_info")
  var statusInfo : StatusInfo
) : Serializable
