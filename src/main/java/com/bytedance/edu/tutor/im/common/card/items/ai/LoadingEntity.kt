/*
 * Card entity whose content is a LoadingContent payload, with no members of its own.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.LoadingContent

class LoadingEntity : BaseCardItemEntity<LoadingContent>()
