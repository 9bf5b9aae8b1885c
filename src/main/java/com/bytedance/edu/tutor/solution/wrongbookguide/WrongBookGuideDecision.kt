/*
 * Immutable input to WrongBookGuideBubbleView.applyDecision, carrying visibility, texts, style,
 * knowledge id and auto-dismiss delay.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import androidx.annotation.Keep

@Keep
data class WrongBookGuideDecision(
    val visible: Boolean,
    val text: String? = null,
    val titleText: String? = null,
    val subtitleText: String? = null,
    val style: WrongBookGuideStyle = WrongBookGuideStyle.LEGACY,
    val thirdKnowledgeId: Long? = null,
    val hideReason: WrongBookGuideHideReason = WrongBookGuideHideReason.NONE,
    val autoDismissMillis: Long = 8000L,
) {
    companion object {
        /**
         * Sets only visible to false and the reason; every other field keeps its default.
         */
        fun createHidden(reason: WrongBookGuideHideReason): WrongBookGuideDecision {
            return WrongBookGuideDecision(
                visible = false,
                hideReason = reason,
            )
        }
    }
}
