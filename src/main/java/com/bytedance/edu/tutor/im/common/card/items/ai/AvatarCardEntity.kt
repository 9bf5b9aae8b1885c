/*
 * Card item entity carrying an AvatarContent payload; it adds no members.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.AvatarContent

class AvatarCardEntity : BaseCardItemEntity<AvatarContent>()
