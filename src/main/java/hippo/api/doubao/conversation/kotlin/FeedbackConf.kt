/*
 * Describes one feedback setup decoded from JSON by Gson, each snake_case key mapped to a property
 * and JvmName keeping Java-style accessor names. The root node id and the starting label ids are
 * plain integers that refer into the feedbackNodes and evaluateLabels lists.
 */
package hippo.api.doubao.conversation.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedbackConf(

    @SerializedName("evaluate_labels")
    @get:JvmName("getEvaluateLabels")
    @set:JvmName("setEvaluateLabels")
    var evaluateLabels: MutableList<EvaluateLabel>,

    @SerializedName("feedback_nodes")
    @get:JvmName("getFeedbackNodes")
    @set:JvmName("setFeedbackNodes")
    var feedbackNodes: MutableList<FeedbackNode>? = null,

    @SerializedName("feedback_card_type")
    @get:JvmName("getFeedbackCardType")
    @set:JvmName("setFeedbackCardType")
    var feedbackCardType: FeedbackCardType? = null,

    @SerializedName("begin_opt_evaluate_label_ids")
    @get:JvmName("getBeginOptEvaluateLabelIds")
    @set:JvmName("setBeginOptEvaluateLabelIds")
    var beginOptEvaluateLabelIds: MutableList<Int>? = null,

    @SerializedName("root_feedback_node_id")
    @get:JvmName("getRootFeedbackNodeId")
    @set:JvmName("setRootFeedbackNodeId")
    var rootFeedbackNodeId: Int? = null

) : Serializable
