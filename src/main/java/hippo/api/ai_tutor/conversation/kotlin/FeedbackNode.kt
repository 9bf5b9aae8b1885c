package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 反馈节点选项
 * @param feedbackNodeId 反馈id
 * @param title 反馈的问题点标题
 * @param evaluateLabelIds 反馈原因标签id
 * @param feedbackNodeIds 多级反馈节点
 * @param subTitle 副标题
 * @param feedbackNodeIcon 反馈节点的icon(未勾选)
 * @param selectedFeedbackNodeIcon 反馈节点的icon(勾选)
 */
data class FeedbackNode(
    @SerializedName("feedback_node_id")
    var feedbackNodeId: Int,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("evaluate_label_ids")
    var evaluateLabelIds: List<Int>? = null,
    @SerializedName("feedback_node_ids")
    var feedbackNodeIds: List<Int>? = null,
    @SerializedName("sub_title")
    var subTitle: String? = null,
    @SerializedName("feedback_node_icon")
    var feedbackNodeIcon: String? = null,
    @SerializedName("selected_feedback_node_icon")
    var selectedFeedbackNodeIcon: String? = null,
) : Serializable
