/*
 * Card entity for JumpContent whose options speech is each button's text, in button order; null
 * content or a null button list gives null.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.JumpContent

class JumpCardItem2 : BaseCardItemEntity<JumpContent>() {
    init {
        config {
            setOptionsTTS { this@JumpCardItem2.content?.button?.map { it.optCont } }
        }
    }
}
