/*
 * Pairs a string msgId with a VoiceActionCardMsg. Both are val, so they are fixed after
 * construction.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import com.bytedance.edu.tutor.im.common.card.message.VoiceActionCardMsg

data class UserTextData(
    val msgId: String,
    val userEvaluationVoiceEvent: VoiceActionCardMsg
)
