package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 标签信息
 *
 */
data class EvaluateLabel (
    /**
     * 标签ID
     */
    @SerializedName("evaluate_label_id") 
    var evaluateLabelId: Int,
    /**
     * 标签类型
     */
    @SerializedName("evaluate_label_type") 
    var evaluateLabelType: EvaluateLabelType,
    /**
     * 互斥选项分组
     */
    @SerializedName("exclusive_option_group") 
    var exclusiveOptionGroup: Int? = null,
    @SerializedName("level") 
    var level: Int? = null,
    /**
     * 标签描述
     */
    @SerializedName("evaluate_label_desc") 
    var evaluateLabelDesc: String,
    /**
     * 标签含义图标
     */
    @SerializedName("evaluate_label_icon") 
    var evaluateLabelIcon: String? = null,
    /**
     * 输入框默认展示文本
     */
    @SerializedName("input_filling_desc") 
    var inputFillingDesc: String? = null,
    /**
     * 选中标签的toast文案
     */
    @SerializedName("select_option_toast_desc") 
    var selectOptionToastDesc: String? = null,
    /**
     * 标签被选中时的icon展示
     */
    @SerializedName("selected_evaluate_label_icon") 
    var selectedEvaluateLabelIcon: String? = null,
    /**
     * 是否需要文字描述
     */
    @SerializedName("is_desc_required") 
    var isDescRequired: Boolean? = null,
    /**
     * 是否无需填写文字描述
     */
    @SerializedName("noneed_desc") 
    var noneedDesc: Boolean? = null,
    /**
     * 标签评分系数
     */
    @SerializedName("evaluate_label_score") 
    var evaluateLabelScore: Int? = null,
    /**
     * 下一步可执行操作的标签ID列表
     */
    @SerializedName("next_opt_evaluate_label_ids") 
    var nextOptEvaluateLabelIds: List<Int>? = null,
    /**
     * 选中标签后新的反馈节点ID
     */
    @SerializedName("new_feedback_node_id") 
    var newFeedbackNodeId: Int? = null
) : Serializable {
}
