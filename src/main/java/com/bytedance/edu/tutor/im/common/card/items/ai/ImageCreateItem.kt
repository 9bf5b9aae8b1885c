/*
 * Card entity for image-creation content whose only configuration turns on the base class's
 * mockEnabled flag.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.ImageCreateContent

class ImageCreateItem : BaseCardItemEntity<ImageCreateContent>() {
    init {
        config {
            mockEnabled = true
        }
    }
}
