package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.TextAndVoiceContent

/**
 * Named arguments keep text and voiceVid from being swapped, since both are Strings.
 */
class TextAndVoiceModel(textContent: String, vid: String) : BaseCustomMsgModel(
    serverCardType = CardType.TextAndVoice,
    serverContent = TextAndVoiceContent(text = textContent, voiceVid = vid)
)
