/*
 * Component block whose only effect is giving the edit input the long-press hint through
 * LongPressHintConfig.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.ComponentConfiguration

object LongPressUiConfig : (ComponentConfiguration) -> Unit {
    override fun invoke(p1: ComponentConfiguration) {
        p1.editInput(LongPressHintConfig)
    }
}
