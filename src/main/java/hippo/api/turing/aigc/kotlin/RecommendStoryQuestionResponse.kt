/*
 * Reply holding a list of StoryQuestion items, a map from string keys to StoryKnowledge, and a
 * StatusInfo.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each field is a nullable var, so a missing key leaves null rather than an empty list or map.
 */
data class RecommendStoryQuestionResponse (

  @SerializedName("questions")
  var questions : List<StoryQuestion>? = null,

  @SerializedName("question_id_knowledge")
  var questionIdKnowledge : Map<String, StoryKnowledge>? = null,

  @SerializedName("status_info")
  var statusInfo : StatusInfo? = null

) : Serializable
