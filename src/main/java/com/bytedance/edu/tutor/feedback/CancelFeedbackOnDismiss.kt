/*
 * Dismiss handler that sends a cancel close event only when the owner has no feedback submission
 * pending.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent

internal class CancelFeedbackOnDismiss(
    private val owner: OpenFeedbackPanelMethod,
) : () -> Unit {
    override fun invoke() {
        if (!owner.feedbackPending) {
            FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.cancel.value).send()
        }
    }
}
