package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.FeedbackContent

/**
 * Entity of the answer feedback card; content is its title and feedback configuration.
 */
class FeedbackCardEntity : BaseCardItemEntity<FeedbackContent>()
