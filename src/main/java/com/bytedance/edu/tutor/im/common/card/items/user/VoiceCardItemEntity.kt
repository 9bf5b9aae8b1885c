/*
 * Binds the shared card item entity base to TextAndVoiceContent, adding no members.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

import hippo.message.ai_tutor_im.message.kotlin.TextAndVoiceContent

class VoiceCardItemEntity : BaseCardItemEntity<TextAndVoiceContent>()
