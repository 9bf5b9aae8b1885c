/*
 * Holds three optional, reassignable callbacks for the helpful, unhelpful and report-bug actions.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

data class FeedbackWidgetCallback(
    var helpfulCallback: (() -> Unit)?,
    var unHelpfulCallback: (() -> Unit)?,
    var reportBugCallback: (() -> Unit)?
)
