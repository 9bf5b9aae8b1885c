package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.StemContent

/**
 * Entity of the question stem card; content is the stem and the text under it.
 */
class StemCardEntity : BaseCardItemEntity<StemContent>()
