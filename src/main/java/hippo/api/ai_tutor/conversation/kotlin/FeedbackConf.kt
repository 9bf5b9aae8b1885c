package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 反馈配置
 *
 * 反馈配置的数据结构
 */
data class FeedbackConf (
    /**
     * 评价标签列表
     */
    @SerializedName("evaluate_labels") 
    var evaluateLabels: List<EvaluateLabel>,
    /**
     * 反馈节点列表
     */
    @SerializedName("feedback_nodes") 
    var feedbackNodes: List<FeedbackNode>? = null,
    /**
     * 反馈卡片样式类型
     */
    @SerializedName("feedback_card_type") 
    var feedbackCardType: FeedbackCardType? = null,
    /**
     * 初始展示的评价标签ID列表
     */
    @SerializedName("begin_opt_evaluate_label_ids") 
    var beginOptEvaluateLabelIds: List<Int>? = null,
    /**
     * 反馈根节点ID
     */
    @SerializedName("root_feedback_node_id") 
    var rootFeedbackNodeId: Int? = null
) : Serializable {
}
