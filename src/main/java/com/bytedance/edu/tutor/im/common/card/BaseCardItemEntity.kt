/*
 * Wraps a BaseCardMsg with overridable defaults: no feedback entrance or exposure options, empty
 * speech texts, and the raw content as debug text.
 */
package com.bytedance.edu.tutor.im.common.card

open class BaseCardItemEntity(val baseCardMsg: BaseCardMsg) {

    open fun showFeedbackEntrance() = false

    open fun getExposureOptionText(): List<String>? = null

    open fun getDebugTextInfo(): String? {
        return baseCardMsg.content
    }

    open fun getSpeechText(): String = ""
    open fun getMountOptSpeechText(): String = ""
    open fun getInsideOptSpeechText(): String = ""
    open fun getStreamableContentText(): String = ""
    open fun getContentSpeech(): String = ""
}
