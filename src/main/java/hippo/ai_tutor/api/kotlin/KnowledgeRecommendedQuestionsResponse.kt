/*
 * Response holding an optional list of recommended question strings and a required status; callers
 * must check the list for null before iterating.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KnowledgeRecommendedQuestionsResponse(
  @SerializedName("recommended_question_list")
  var recommendedQuestionList: List<String>? = null,

  @SerializedName("status_info")
  var statusInfo : StatusInfo
) : Serializable
