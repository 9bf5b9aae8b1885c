/*
 * Feedback setup parsed by Gson: evaluation labels, optional feedback nodes, a string-to-integer
 * map and an optional card type.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only feedbackNodes and feedbackCardType are nullable with defaults, so Kotlin callers must pass
 * the other two.
 */
data class CommonFeedbackConf(
    @SerializedName("evaluate_labels")
    var evaluateLabels: List<EvaluateLabel>,
    @SerializedName("feedback_nodes")
    var feedbackNodes: List<FeedbackNode>? = null,
    @SerializedName("root_feedback_node_map")
    var rootFeedbackNodeMap: Map<String, Int>,
    @SerializedName("feedback_card_type")
    var feedbackCardType: FeedbackCardType? = null
) : Serializable
