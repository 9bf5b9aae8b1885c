package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.voice.DelegateKit
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.edu.tutor.voice.SimpleVoiceCallback
import com.bytedance.edu.tutor.voice.TTSPlayDelegate
import com.bytedance.edu.tutor.voice.TtsExtraParam
import com.bytedance.edu.tutor.voice.VoiceCallback

/**
 * The kit kept for a finished answer's voice while the TTS cache setting is on. It holds the
 * answer's speech text ([string]) and, for a stopped answer, the [tail] that follows it unless the
 * text already ends with [endStr]. Starting it stops the answer's previous kit ([lastVoiceKit]) and
 * speaks the whole text again through a TTS kit under the same uuid, with the page of [vm].
 */
class VoiceLoadSuccessCallback : DelegateKit("", IMVoicePlayUtils) {

    override var uuid: String = ""

    var lastVoiceKit: DelegateKit? = null

    var vm: BaseIMViewModel? = null

    var string: String = ""

    var tail: String = ""

    var endStr: String = ""

    private var voiceCallback: VoiceCallback? = null

    private var ttsKit: TTSPlayDelegate? = null

    override var status: PlayStatus
        get() = ttsKit?.status ?: PlayStatus.INIT
        set(value) {
            ttsKit?.status = value
        }

    override val TAG: String
        get() = "SpeechKit_VoiceLoadSuccessCallback"

    override fun getUnique(): String = uuid

    /** The text spoken: the answer, then the tail when the answer does not already end with it. */
    fun speechText(): String =
        if (tail.isEmpty() || (endStr.isNotEmpty() && string.endsWith(endStr))) string else string + tail

    override fun bindCallback(callback: VoiceCallback) {
        voiceCallback = callback
        ttsKit?.bindCallback(callback)
    }

    override fun detachCallback(callback: VoiceCallback) {
        if (voiceCallback == callback) voiceCallback = null
        ttsKit?.detachCallback(callback)
    }

    override fun start() {
        log("start")
        lastVoiceKit?.takeIf { it !== this }?.stop(false)
        val kit = IMVoicePlayUtils.createTTS(
            uuid,
            speechText(),
            voiceCallback ?: SimpleVoiceCallback(),
            TtsExtraParam().apply {
                ttsScene = vm?.pageName ?: ""
                conId = vm?.conversationId ?: ""
                useAudio = ChatSceneUtils.supportsPage(vm?.pageName)
            }
        )
        kit.speechText = speechText()
        ttsKit = kit
        kit.start()
    }

    override fun stop(needCallback: Boolean) {
        log("stop-needcallback:$needCallback")
        ttsKit?.stop(needCallback)
    }

    override fun pause() {
        ttsKit?.pause()
    }

    override fun resume() {
        ttsKit?.resume()
    }
}
