/*
 * Carries one piece of feedback: Gson-mapped evaluate labels, each with a selected flag, plus free
 * text. toMap flattens it into plain string-keyed maps. Both classes compare by value.
 */
package com.bytedance.edu.tutor.feedback.model

import androidx.collection.arrayMapOf

import com.google.gson.annotations.SerializedName

class FeedbackDataV2(
    @SerializedName("evaluate_labels")
    val labels: List<EvaluateLabelData>?,
    @SerializedName("custom_feedback")
    val customFeedback: String
) {
    /**
     * custom_feedback is always present. evaluate_labels is added only when labels is non-null and
     * non-empty, with each label turned into a two-entry map. Example: labels [(5, true)] with
     * text "ok" give {custom_feedback="ok", evaluate_labels=[{evaluate_label_id=5,
     * selected=true}]}.
     */
    fun toMap(): Map<String, Any> {
        val map =  arrayMapOf<String, Any>(
            "custom_feedback" to customFeedback
        )
        labels?.let {
            if (it.isNotEmpty()) {
                map["evaluate_labels"] = it.map { label ->
                    mapOf(
                        "evaluate_label_id" to label.evaluateLabelId,
                        "selected" to label.selected
                    )
                }
            }
        }
        return map
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedbackDataV2) return false

        if (labels != other.labels) return false
        if (customFeedback != other.customFeedback) return false

        return true
    }

    override fun hashCode(): Int {
        var result = labels?.hashCode() ?: 0
        result = 31 * result + customFeedback.hashCode()
        return result
    }

    override fun toString(): String {
        return "FeedbackDataV2(labels=$labels, customFeedback=$customFeedback)"
    }

    /**
     * One label choice, read and written under its JSON field names; equality and hashing use both
     * the id and the flag.
     */
    class EvaluateLabelData(
        @SerializedName("evaluate_label_id")
        val evaluateLabelId: Int,
        @SerializedName("selected")
        val selected: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EvaluateLabelData) return false

            if (evaluateLabelId != other.evaluateLabelId) return false
            if (selected != other.selected) return false

            return true
        }

        override fun hashCode(): Int {
            var result = evaluateLabelId.hashCode()
            // Adds 1 when selected and 0 otherwise, so id 5 selected hashes to 5*31+1 = 156.
            result = 31 * result + if (selected) 1 else 0
            return result
        }

        override fun toString(): String {
            return "EvaluateLabelData(id=$evaluateLabelId, selected=$selected)"
        }
    }
}
