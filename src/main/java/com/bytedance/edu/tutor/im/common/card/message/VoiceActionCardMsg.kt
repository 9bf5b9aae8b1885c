/*
 * A content model with the same fields as SpokenEnglishVoiceCardMsg but no defaults: autoPlay,
 * showAnswer and onComplete are nullable yet must be passed, and no index is set.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent

class VoiceActionCardMsg(
        val cardMsg: BaseCardMsg,
        val content: SpokenEnglishTextAndVoiceContent?,
        val autoPlay: Boolean?,
        val showAnswer: Boolean?,
        val onComplete: (() -> Unit)?,
        val loop: Boolean
) : ContentModel()
