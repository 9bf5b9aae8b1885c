/*
 * Singleton action that sends the panel's submit close event, with no report id, each time it is
 * invoked.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent

/**
 * 提交关闭反馈对话框的事件
 */
internal object SubmitCloseAction : () -> Unit {
    override fun invoke() {
       sendSubmitEvent()
    }

    fun sendSubmitEvent() {
        FeedBackPanelCloseEvent(
            type = FeedBackPanelCloseEvent.closeType.submit.value
        ).send()
    }
}
