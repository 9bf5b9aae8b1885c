/*
 * Card item entity carrying image content, with no configuration beyond its base class.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.ImageContent

class GameCoverItem : BaseCardItemEntity<ImageContent>()
