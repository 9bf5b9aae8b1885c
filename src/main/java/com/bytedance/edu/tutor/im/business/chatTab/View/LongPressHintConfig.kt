/*
 * Sets the edit input's placeholder hint for the long-press voice input mode.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.EditInputConfiguration

object LongPressHintConfig : (EditInputConfiguration) -> Unit {
    override fun invoke(p1: EditInputConfiguration) {
        p1.hint("发消息或按住说话...")
    }
}
