package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent

/**
 * 语音气泡卡片
 */

class VoiceCardMsg(
        val cardMsg: BaseCardMsg,
        val content: SpokenEnglishTextAndVoiceContent?,
        val autoPlay: Boolean
) : ContentModel()
