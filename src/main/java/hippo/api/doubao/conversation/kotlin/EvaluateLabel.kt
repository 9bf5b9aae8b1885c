package hippo.api.doubao.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

//评论tag标签定义
data class EvaluateLabel(
    @SerializedName("evaluate_label_id")
    var evaluateLabelId: Int,
    @SerializedName("evaluate_label_type")
    var evaluateLabelType: EvaluateLabelType,
    @SerializedName("exclusive_option_group")
    var exclusiveOptionGroup: Int? = null,
    @SerializedName("level")
    var level: Int? = null,
    @SerializedName("evaluate_label_desc")
    var evaluateLabelDesc: String,
    @SerializedName("evaluate_label_icon")
    var evaluateLabelIcon: String? = null,
    @SerializedName("input_filling_desc")
    var inputFillingDesc: String? = null,
    @SerializedName("select_option_toast_desc")
    var selectOptionToastDesc: String? = null,
    @SerializedName("selected_evaluate_label_icon")
    var selectedEvaluateLabelIcon: String? = null,
    @SerializedName("is_desc_required")
    var isDescRequired: Boolean? = null,
    @SerializedName("noneed_desc")
    var noneedDesc: Boolean? = null,
    @SerializedName("evaluate_label_score")
    var evaluateLabelScore: Int? = null,
    @SerializedName("next_opt_evaluate_label_ids")
    var nextOptEvaluateLabelIds: List<Int>? = null,
    @SerializedName("new_feedback_node_id")
    var newFeedbackNodeId: Int? = null
) : Serializable
