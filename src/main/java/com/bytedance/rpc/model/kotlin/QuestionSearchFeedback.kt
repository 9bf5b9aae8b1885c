/*
 * Feedback on a question search: a required label kind, an optional list of evaluation labels and
 * optional free-text user input, each mapped to a snake_case JSON key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

import java.io.Serializable

data class QuestionSearchFeedback(
    @SerializedName("label_kind")
    var labelKind: LabelKind,
    @SerializedName("feedback_items")
    var feedbackItems: List<EvaluateLabel>? = null,
    @SerializedName("user_input")
    var userInput: String? = null
) : Serializable
