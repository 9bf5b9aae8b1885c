/*
 * A no-argument close callback for the writing feedback panel that reports a cancel close.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent

internal class CancelWritingFeedbackCloseAction(
  private val method: OpenFeedbackPanelMethod
) : () -> Unit {

  override fun invoke() {

    sendCancelEvent()

  }

  private fun sendCancelEvent() {
    // This is skipped once a submit has started, because that path sends a submit event.
    if (!method.feedbackPending) {
      FeedBackPanelCloseEvent(
        FeedBackPanelCloseEvent.closeType.cancel.value
      ).send()
    }
  }

}
