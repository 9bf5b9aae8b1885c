/*
 * Carries nullable text-and-voice content plus an autoPlay flag under the fixed index 1000005, the
 * same index SpokenEnglishVoiceCardMsg uses.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent

class SpokenEnglishTextCardMsg(
        cardMsg: BaseCardMsg,
        val content: SpokenEnglishTextAndVoiceContent?,
        val autoPlay: Boolean
) : IndexedCardModel(1000005, cardMsg)
