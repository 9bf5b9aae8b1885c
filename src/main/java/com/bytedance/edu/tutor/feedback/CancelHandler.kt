package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent

// Reports a cancel when the label panel is dismissed without a submission.
internal class CancelHandler(
    private val method: OpenFeedbackPanelMethod
) : () -> Unit {

    override fun invoke() {
        // A dismiss that follows a submission must not also report a cancel.
        if (!method.feedbackSubmitted) {
            FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.cancel.value).send()
        }
    }
}
