/*
 * Sends the panel's cancel close event, but only while panelMethod.feedbackPending is false, so
 * dismissing a dialog after a submission was launched reports no cancel.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent

/**
 * 取消事件
 */
internal class CancelFeedbackPanelAction(
    private val panelMethod: OpenFeedbackPanelMethod,
) : () -> Unit{
    override fun invoke() {
        sendCancelEvent()
    }

    fun sendCancelEvent() {
        if(!panelMethod.feedbackPending){
            FeedBackPanelCloseEvent(
                type = FeedBackPanelCloseEvent.closeType.cancel.value
            ).send()
        }

    }
}
