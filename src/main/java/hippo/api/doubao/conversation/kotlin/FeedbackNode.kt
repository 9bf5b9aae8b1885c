/*
 * Describes one feedback node decoded from JSON by Gson. It points to labels and to other nodes
 * through lists of integer ids rather than nested objects, and carries a title, a subtitle and
 * separate icons for its normal and selected states.
 */
package hippo.api.doubao.conversation.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only feedbackNodeId has no default, so there is no no-argument constructor and Gson fills the
 * fields without running one: a missing key leaves feedbackNodeId at 0 and the optional fields
 * null.
 */
data class FeedbackNode(

    @SerializedName("feedback_node_id")
    @get:JvmName("getFeedbackNodeId")
    @set:JvmName("setFeedbackNodeId")
    var feedbackNodeId: Int,

    @SerializedName("title")
    @get:JvmName("getTitle")
    @set:JvmName("setTitle")
    var title: String? = null,

    @SerializedName("evaluate_label_ids")
    @get:JvmName("getEvaluateLabelIds")
    @set:JvmName("setEvaluateLabelIds")
    var evaluateLabelIds: MutableList<Int>? = null,

    @SerializedName("feedback_node_ids")
    @get:JvmName("getFeedbackNodeIds")
    @set:JvmName("setFeedbackNodeIds")
    var feedbackNodeIds: MutableList<Int>? = null,

    @SerializedName("sub_title")
    @get:JvmName("getSubTitle")
    @set:JvmName("setSubTitle")
    var subTitle: String? = null,

    @SerializedName("feedback_node_icon")
    @get:JvmName("getFeedbackNodeIcon")
    @set:JvmName("setFeedbackNodeIcon")
    var feedbackNodeIcon: String? = null,

    @SerializedName("selected_feedback_node_icon")
    @get:JvmName("getSelectedFeedbackNodeIcon")
    @set:JvmName("setSelectedFeedbackNodeIcon")
    var selectedFeedbackNodeIcon: String? = null

) : Serializable
