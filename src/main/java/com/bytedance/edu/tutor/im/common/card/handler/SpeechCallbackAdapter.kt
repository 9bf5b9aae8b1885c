/*
 * VoiceCallback that forwards every playback event to the handler's shared voiceCallback first.
 * For load, finish and error events it then also calls the card model's matching hook, so the card
 * can react after the shared handling.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.common.card.message.CardItemCardMsg
import com.bytedance.edu.tutor.voice.VoiceCallback

class SpeechCallbackAdapter(
    private val handler: CommonCardEventHandler,
    private val model: CardItemCardMsg
): VoiceCallback {
    override fun loadStatus(uuid: String) {
        handler.voiceCallback.loadStatus(uuid)
        // onClick runs after the shared load handling, and a null hook is skipped.
        model.onClick?.invoke()
    }

    override fun startStatus(uuid: String) {
        handler.voiceCallback.startStatus(uuid)
    }

    override fun finishPlayStatus(path: String, uuid: String) {
        handler.voiceCallback.finishPlayStatus(path, uuid)
        // onRetry runs only after playback finishes, not on stop or pause.
        model.onRetry?.invoke()
    }

    override fun stopStatus(path: String, uuid: String) {
        handler.voiceCallback.stopStatus(path, uuid)
    }

    override fun pause(uuid: String) {
        handler.voiceCallback.pause(uuid)
    }

    override fun resume(uuid: String) {
        handler.voiceCallback.resume(uuid)
    }

    override fun playBroken(uuid: String) {
        handler.voiceCallback.playBroken(uuid)
    }

    override fun err(errorMsg: String?, errorCode: Int?, uuid: String, path: String) {
        handler.voiceCallback.err(errorMsg, errorCode, uuid, path)
        // A null message becomes "" and a null code becomes 0, as in VoiceStatusCallback.err.
        model.onSelect?.invoke(errorMsg ?: "", errorCode ?: 0, uuid, path)
    }
}
