/*
 * Card entity for ComplexSelectContent whose config gives the content's text to speech, through
 * both the ttsConfig block and setContentTTS.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.ComplexSelectContent

class ComplexSelectCardItem2 : BaseCardItemEntity<ComplexSelectContent>() {
    init {
        config {
            ttsConfig {
                ttsContent {
                    // A null content or null text falls back to an empty string, not null.
                    this@ComplexSelectCardItem2.content?.text ?: ""
                }
            }
            setContentTTS { this@ComplexSelectCardItem2.content?.text ?: "" }
        }
    }
}
