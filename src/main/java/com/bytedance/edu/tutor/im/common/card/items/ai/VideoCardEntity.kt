/*
 * Declares the entity that carries a VideoContent payload for video cards.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.VideoContent

class VideoCardEntity : BaseCardItemEntity<VideoContent>()
