/*
 * Logs each ASR result handed to sendVoice and passes its text to the editor fragment's
 * insertText; the local URL is ignored.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor

import com.bytedance.edu.tutor.voice.dialog.DefaultInputCallback
import com.ss.android.agilelogger.ALog

class AsrInputCallback internal constructor(
    private val fragment: WrongBookTextContentEditorFragment,
) : DefaultInputCallback() {
    override fun sendVoice(msg: String, localurl: String) {
        ALog.i("[wrong_question][text_content_editor]", "receive asr result $msg.")
        fragment.insertText(msg)
    }
}
