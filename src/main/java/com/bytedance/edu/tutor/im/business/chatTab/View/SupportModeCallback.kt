/*
 * Handed the call support mode's view, it logs the callback and stores the view as the chat's call
 * icon view.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.view.View
import com.bytedance.edu.tutor.utils.TutorLogger

class SupportModeCallback(private val chat: ChatTabMessagePanelContainer) : (View) -> Unit {
    override fun invoke(p1: View) {
        TutorLogger.debug(chat.TAG, "inputSupportMode callback")
        chat.callIconView = p1
    }
}
