/*
 * Builds the text-to-speech settings for a spoken-English topics card.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTopicsContent

class SpokenEnglishTopicsCardEntity : BaseCardItemEntity<SpokenEnglishTopicsContent>() {
    init {
        config {
            ttsConfig {
                ttsContent {
                    // The spoken text is content.content, or an empty string when the content or
                    // that value is null.
                    content?.content ?: ""
                }
            }
        }
    }
}
