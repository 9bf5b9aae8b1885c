/*
 * Holds a jump card's content and supplies each button's text as the options to be spoken.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.JumpContent

class JumpCardItemEntity : BaseCardItemEntity<JumpContent>() {
    init {
        config {
            setOptionsTTS { content?.button?.map { it.optCont } }
        }
    }
}
