/*
 * Holds a string question id and a list of strings under unsupport_feature; both are nullable and
 * mapped by Gson.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class KnowledgeQaParams( 
    @SerializedName("knowledge_question_id") var knowledgeQuestionId: String? = null, 
    @SerializedName("unsupport_feature") var unsupportFeature: List<String>? = null 
) : Serializable
