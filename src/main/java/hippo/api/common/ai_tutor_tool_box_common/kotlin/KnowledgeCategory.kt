package hippo.api.common.ai_tutor_tool_box_common.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 知识分类
 *
 * @param knowledgeCategoryId 知识分类ID
 * @param name 分类名称
 * @param order 排序
 * @param status 状态
 * @param desc 分类描述
 * @param coverImage 封面图片
 * @param createTime 创建时间
 * @param updateTime 更新时间
 * @param operatorEmployeeId 操作人employeeId
 * @param operatorEmployeeName 操作人名称
 */
data class KnowledgeCategory(
    @SerializedName("knowledge_category_id") var knowledgeCategoryId: Long,
    @SerializedName("name") var name: String,
    @SerializedName("order") var order: Int,
    @SerializedName("status") var status: Int,
    @SerializedName("desc") var desc: String? = null,
    @SerializedName("cover_image") var coverImage: Image? = null,
    @SerializedName("create_time") var createTime: Long? = null,
    @SerializedName("update_time") var updateTime: Long? = null,
    @SerializedName("operator_employee_id") var operatorEmployeeId: Long? = null,
    @SerializedName("operator_employee_name") var operatorEmployeeName: String? = null
) : Serializable
