/*
 * Immutable holder that pairs an Opt with an original option id and a message id.
 */
package com.bytedance.edu.tutor.voice.input

import hippo.message.ai_tutor_im.message.kotlin.Opt

class PlaceholderOption(
    val opt: Opt,
    val originOptId: Int,
    val messageId: Long,
)
