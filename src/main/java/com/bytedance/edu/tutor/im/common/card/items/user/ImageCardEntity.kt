/*
 * Card entity carrying an ImageContent payload, created with mockEnabled switched on in its config
 * block.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.ImageContent

class ImageCardEntity : BaseCardItemEntity<ImageContent>() {

    init {
        config {
            mockEnabled = true
        }
    }

}
