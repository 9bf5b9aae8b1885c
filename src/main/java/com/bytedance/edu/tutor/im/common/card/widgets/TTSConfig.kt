/*
 * Speech settings: an optional emotion, with speed, volume and pitch defaulting to 1.0, 1.0 and
 * 1.1.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import hippo.message.ai_tutor_im.message.kotlin.Emotion

data class TTSConfig(
    @JvmField val emotion: Emotion?,
    @JvmField val speed: Float = 1.0f,
    @JvmField val volume: Float = 1.0f,
    @JvmField val pitch: Float = 1.1f
)
