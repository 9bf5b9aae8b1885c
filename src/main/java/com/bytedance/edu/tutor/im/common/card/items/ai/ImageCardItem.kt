/*
 * Card entity whose content is an ImageContent, adding nothing else.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.ImageContent

class ImageCardItem : BaseCardItemEntity<ImageContent>()
