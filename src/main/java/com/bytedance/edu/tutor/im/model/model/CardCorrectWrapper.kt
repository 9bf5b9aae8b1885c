package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.CorrectReason
import hippo.message.ai_tutor_im.message.kotlin.CorrectResult

/**
 * The server's correction of a message: why the answer was judged so, and the judgement.
 */
data class CardCorrectWrapper(
    val reason: CorrectReason?,
    val result: CorrectResult?
)
