/*
 * Shares its content type and fixed index 1000005 with the text card; autoPlay and showAnswer are
 * nullable and default to false, onComplete defaults to null, and loop must be passed.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent

class SpokenEnglishVoiceCardMsg(
        cardMsg: BaseCardMsg,
        val content: SpokenEnglishTextAndVoiceContent?,
        val autoPlay: Boolean? = false,
        val showAnswer: Boolean? = false,
        val onComplete: (() -> Unit)? = null,
        val loop: Boolean
) : IndexedCardModel(1000005, cardMsg)
