/*
 * Holds the feedback settings for a conversation: the evaluation labels, optional feedback nodes,
 * a root node map from strings to ints, and an optional card type, each read from a snake_case
 * JSON key through Gson.
 */
package hippo.api.doubao.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The evaluation labels and the root node map have no defaults, so callers must always pass them
 * to the constructor.
 */
data class CommonFeedbackConf(
    @SerializedName("evaluate_labels")
    var evaluateLabels: List<EvaluateLabel>,
    @SerializedName("feedback_nodes")
    var feedbackNodes: List<FeedbackNode>? = null,
    @SerializedName("root_feedback_node_map")
    var rootFeedbackNodeMap: Map<String, Int>,
    @SerializedName("feedback_card_type") //评价后续交互方式
    var feedbackCardType: FeedbackCardType? = null
) : Serializable
