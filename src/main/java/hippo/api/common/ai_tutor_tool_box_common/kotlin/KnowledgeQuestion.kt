package hippo.api.common.ai_tutor_tool_box_common.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 知识问题
 *
 * @param knowledgeQuestionId 知识问题ID
 * @param knowledgeCategoryId 知识分类ID
 * @param title 标题
 * @param status 状态
 * @param content 内容
 * @param headerImage 头图字段
 * @param recommendedQuestions 推荐问题列表
 * @param createTime 创建时间
 * @param updateTime 更新时间
 * @param operatorEmployeeId 操作人employeeId
 * @param operatorEmployeeName 操作人名称
 */
data class KnowledgeQuestion(
    @SerializedName("knowledge_question_id") var knowledgeQuestionId: Long,
    @SerializedName("knowledge_category_id") var knowledgeCategoryId: Long,
    @SerializedName("title") var title: String,
    @SerializedName("status") var status: Int,
    @SerializedName("content") var content: String? = null,
    @SerializedName("header_image") var headerImage: Image? = null,
    @SerializedName("recommended_questions") var recommendedQuestions: List<RecommendedQuestion>? = null,
    @SerializedName("create_time") var createTime: Long? = null,
    @SerializedName("update_time") var updateTime: Long? = null,
    @SerializedName("operator_employee_id") var operatorEmployeeId: Long? = null,
    @SerializedName("operator_employee_name") var operatorEmployeeName: String? = null
) : Serializable
