/*
 * Integer codes for two card streaming modes, plain or thinking-then-streaming.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

enum class CardStreamingType(@JvmField val value: Int) {
    ONLY_STREAMING(0),

    THINKING_WITH_STREAMING(1)
}
