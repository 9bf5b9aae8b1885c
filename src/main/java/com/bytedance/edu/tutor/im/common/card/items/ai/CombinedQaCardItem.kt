/*
 * Card entity whose content is CombinedQaContent; it adds nothing to its base.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.CombinedQaContent

class CombinedQaCardItem : BaseCardItemEntity<CombinedQaContent>()
