/*
 * Message model for a spoken-English card that packs the text, the vid and the optional extra text
 * into a SpokenEnglishTextAndVoiceContent tagged CardType.SpokenEnglishTextAndVoice.
 */
package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent

class SpokenEnglishTextAndVoiceMsgModel(
    textContent : String,
    vid : String,
    extraText: String? = null
) : BaseCustomMsgModel(CardType.SpokenEnglishTextAndVoice, SpokenEnglishTextAndVoiceContent(textContent, vid, extraText))
