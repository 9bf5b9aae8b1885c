/*
 * Response payload carrying recommended knowledge questions, extension data for each question, a
 * recommendation id and a total count. Gson's SerializedName maps each field to its snake_case
 * JSON key.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.common.ai_tutor_tool_box_common.kotlin.KnowledgeQuestion

import java.io.Serializable

/**
 * Every field except statusInfo is nullable and defaults to null, and knowledgeQuestionExt is
 * keyed by Long.
 */
data class GenOrQueryKnowledgeQuestionRecommendListResponse( 
	//知识点问题列表
    @SerializedName("knowledge_questions")
	var knowledgeQuestions:List<KnowledgeQuestion>? = null,
	//知识点问题列表ext
    @SerializedName("knowledge_question_ext")
	var knowledgeQuestionExt:Map<Long,KnowledgeQuestionExt>? = null,
	//推荐结果的标识id
    @SerializedName("recommend_id")
	var recommendId:Long? = null,
	//返回结果总量
    @SerializedName("total")
	var total:Long? = null,
    @SerializedName("status_info")
	var statusInfo: StatusInfo
): Serializable
