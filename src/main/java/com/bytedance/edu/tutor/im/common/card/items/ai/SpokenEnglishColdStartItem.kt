/*
 * Card entity for SpokenEnglishColdStartContent whose speech text is the content's own content
 * field, falling back to an empty string when the content or that field is null.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishColdStartContent

class SpokenEnglishColdStartItem : BaseCardItemEntity<SpokenEnglishColdStartContent>() {
    init {
        config {
            ttsConfig {
                ttsContent {
                    this@SpokenEnglishColdStartItem.content?.content ?: ""
                }
            }
        }
    }
}
