/*
 * Feedback configuration bound to snake_case JSON keys through Gson; the evaluate labels and the
 * root node map are required, while nodes and card type default to null.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CommonFeedbackConf(
    @SerializedName("evaluate_labels")
    var evaluateLabels: List<EvaluateLabel>,
    @SerializedName("feedback_nodes")
    var feedbackNodes: List<FeedbackNode>? = null,
    @SerializedName("root_feedback_node_map")
    var rootFeedbackNodeMap: Map<String, Int>,
    @SerializedName("feedback_card_type")
    var feedbackCardType: FeedbackCardType? = null,
) : Serializable {

}
