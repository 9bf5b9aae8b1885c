/*
 * Turns the voice dialog's outcomes into AsrPanelCloseJSBEvent events, with CLOSE on dismissal and
 * SUBMIT on a sent voice message, each carrying the text.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.voice.dialog.DefaultInputCallback
import com.bytedance.edu.tutor.xbridge.idl.event.AsrPanelCloseJSBEvent

class AsrPanelInputCallback : DefaultInputCallback() {
    /**
     * A dismissal sends a CLOSE event with the current text.
     */
    override fun dismiss(sequence: CharSequence) {
        val text = sequence?.toString() ?: ""
        AsrPanelCloseJSBEvent(
            text,
            AsrPanelCloseJSBEvent.Type.CLOSE.value
        ).send()
    }

    /**
     * The recognised message becomes the event text with the SUBMIT type.
     */
    override fun sendVoice(msg: String, localurl: String) {
        AsrPanelCloseJSBEvent(
            msg,
            AsrPanelCloseJSBEvent.Type.SUBMIT.value
        ).send()
    }
}
