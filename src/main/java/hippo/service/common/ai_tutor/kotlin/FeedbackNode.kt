/*
 * Holds one feedback node for Gson, which maps snake_case JSON keys to these properties through
 * SerializedName; the class also implements java.io.Serializable.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only feedbackNodeId has no default and must be given; every other property is nullable and
 * defaults to null. feedbackNodeIds is a list of plain ints, not nested FeedbackNode objects.
 */
data class FeedbackNode( 
    @SerializedName("feedback_node_id") var feedbackNodeId: Int, 
    @SerializedName("title") var title: String? = null, 
    @SerializedName("evaluate_label_ids") var evaluateLabelIds: List<Int>? = null, 
    @SerializedName("feedback_node_ids") var feedbackNodeIds: List<Int>? = null, 
    @SerializedName("sub_title") var subTitle: String? = null, 
    @SerializedName("feedback_node_icon") var feedbackNodeIcon: String? = null, 
    @SerializedName("selected_feedback_node_icon") var selectedFeedbackNodeIcon: String? = null 
) : Serializable
