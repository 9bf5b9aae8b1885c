package com.bytedance.edu.tutor.live.view

import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus

/**
 * Holds one option's display text and its answer status.
 */
data class OptionItem(
    val text: String,
    val type: InteractiveOptionStatus
)
