/*
 * Component block whose only effect is giving the edit input the message hint through
 * NormalHintConfig.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.ComponentConfiguration

object NormalUiConfig: (ComponentConfiguration) -> Unit {
    override fun invoke(p1: ComponentConfiguration) {
        p1.editInput(NormalHintConfig)
    }
}
