/*
 * Holds one evaluation label as a Gson-mapped, Serializable record. Each property is filled from
 * the snake_case JSON key named in its SerializedName annotation. Links to other labels and to a
 * feedback node are stored as integer ids rather than nested objects.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the id, the label type and the description text have no default, so Kotlin callers must
 * pass them. Every other property defaults to null. next_opt_evaluate_label_ids lists the ids of
 * follow-up labels.
 */
data class EvaluateLabel ( // 评价标签
    @SerializedName("evaluate_label_id") var evaluateLabelId: Int,
    @SerializedName("evaluate_label_type") var evaluateLabelType: EvaluateLabelType, // 评价标签类型
    @SerializedName("exclusive_option_group") var exclusiveOptionGroup: Int? = null, // 互斥选项组
    @SerializedName("level") var level: Int? = null,// 选项层级
    @SerializedName("evaluate_label_desc") var evaluateLabelDesc: String, // 标签文案
    @SerializedName("evaluate_label_icon") var evaluateLabelIcon: String? = null, // 标签Icon：默认展示icon url
    @SerializedName("input_filling_desc") var inputFillingDesc: String? = null, // 输入框说明文案
    @SerializedName("select_option_toast_desc") var selectOptionToastDesc: String? = null, // 评价标签被勾选时展示的toast文案
    @SerializedName("selected_evaluate_label_icon") var selectedEvaluateLabelIcon: String? = null, // 标签Icon：选项被选中后展示的icon url
    @SerializedName("is_desc_required") var isDescRequired: Boolean? = null, // 是否必须填写描述
    @SerializedName("noneed_desc") var noneedDesc: Boolean? = null, // 不需要详述原因
    @SerializedName("evaluate_label_score") var evaluateLabelScore: Int? = null, // 评分
    @SerializedName("next_opt_evaluate_label_ids") var nextOptEvaluateLabelIds: List<Int>? = null, // 下一选项ID列表
    @SerializedName("new_feedback_node_id") var newFeedbackNodeId: Int? = null
) : Serializable {
}
