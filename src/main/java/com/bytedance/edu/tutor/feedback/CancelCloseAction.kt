/*
 * Acts as a no-argument callback that, when invoked, broadcasts a feedback-panel close event with
 * the cancel close type.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent

internal object CancelCloseAction : Function0<Unit> {
    override fun invoke() {
        sendCancelEvent()
    }

    fun sendCancelEvent() {
        FeedBackPanelCloseEvent(
            type = FeedBackPanelCloseEvent.closeType.cancel.value
        ).send()
    }
}
