package com.bytedance.edu.tutor.im.common.card.widgets

/**
 * Receives the incomplete-parse notice's events: a tap on its remind text, and its first exposure.
 */
interface InCompleteCallback {
    fun onClick(extra: String)

    fun onExpose(extra: String)
}
