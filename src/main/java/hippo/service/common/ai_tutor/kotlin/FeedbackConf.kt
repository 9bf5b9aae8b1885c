/*
 * Bundles a feedback card configuration read from snake_case JSON keys. It holds the full list of
 * labels, plus optional feedback nodes, the card style, the starting label ids and the root node
 * id.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only evaluateLabels has no default and must be given when built in Kotlin.
 */
data class FeedbackConf(
    @SerializedName("evaluate_labels") var evaluateLabels: List<EvaluateLabel>,  // 评价标签
    @SerializedName("feedback_nodes") var feedbackNodes: List<FeedbackNode>? = null, // 反馈节点配置
    @SerializedName("feedback_card_type") var feedbackCardType: FeedbackCardType? = null, // 评价样式
    @SerializedName("begin_opt_evaluate_label_ids") var beginOptEvaluateLabelIds: List<Int>? = null, // 起始选项ID列表
    @SerializedName("root_feedback_node_id") var rootFeedbackNodeId: Int? = null // 根节点ID
) : Serializable {
}
