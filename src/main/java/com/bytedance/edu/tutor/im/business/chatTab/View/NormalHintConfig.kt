/*
 * Sets the edit input's hint to the text carried by HintState.MessageState, so the hint always
 * matches that state's text.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.im.business.chatTab.hint.HintState
import com.bytedance.edu.tutor.voice.input.EditInputConfiguration

object NormalHintConfig : (EditInputConfiguration) -> Unit {
    override fun invoke(p1: EditInputConfiguration) {
        p1.hint(HintState.MessageState.text)
    }
}
