/*
 * Drives streaming text-to-speech for one utterance by forwarding each call to the SpeechTts
 * engine on the main thread while tracking a play status. start passes the initial text, the voice
 * settings and a lazily built TTSSynthesisListener to speakSynthesis, then marks LOADING.
 * appendSynthesis and finishSynthesis then feed more text and close the stream. Engine events
 * reach the listener, which updates status and notifies the bound VoiceCallback. stop halts the
 * engine, releases this delegate from the host and resets status to INIT.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tutor_speech.SpeechTts
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType

class TTSSynthesisDelegate(uid: String, var speechText: String,
                           var voiceCallback: VoiceCallback?, host: IBindHost
) : DelegateKit(uid, host) {

    var useMath = false

    var speed: Float = 1.0f
    var volume: Float = 1.0f
    var tone: Float = 1.1f
    private var emotion: SpeechVoiceEmotionType = SpeechVoiceEmotionType.EmotionTypeUnknown
    var voiceType = SpeechVoiceType.SpeechVoiceTypeCanCanV2

    private val speechKitHolder = lazy {
        SpeechTts
    }

    var needCallback: Boolean = true

    override var status: PlayStatus = PlayStatus.INIT

    /**
     * Suffixing uid's hash keeps log lines of concurrent delegates apart.
     */
    private val TAGAddHash = "SpeechKit_TTSSynthesisDelegate" + uid.hashCode()

    private val listenerHolder = lazy {
        TTSSynthesisListener(this, host)
    }

    /**
     * Replaces all six settings at once, so omitted arguments revert to defaults instead of
     * keeping current values; start reads them when it calls speakSynthesis.
     */
    fun setTTSConfig(speed: Float = 1.0f, volume: Float = 1.0f, tone: Float = 1.1f, emotion: SpeechVoiceEmotionType = SpeechVoiceEmotionType.EmotionTypeUnknown, voiceType: SpeechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCanV2, useMath: Boolean = false) {
        this.speed = speed
        this.volume = volume
        this.tone = tone
        this.emotion = emotion
        this.voiceType = voiceType
        this.useMath = useMath
    }


    val speechKit: SpeechTts
        get() = speechKitHolder.value

    override val TAG: String get() {
        return TAGAddHash
    }

    val listener: TTSSynthesisListener
        get() = listenerHolder.value

    override fun start() {
        super.start()
        runInMain {
            speechKit.speakSynthesis(speechText, voiceType, speed, volume, tone, emotion, useMath, listener)
            status = PlayStatus.LOADING
        }
    }

    fun appendSynthesis(text: String) {
        log("appendSynthesis:" + text)
        runInMain {
            // Empty chunks are dropped here and never reach the engine.
            if (text.isNotEmpty()) {
                speechKit.append(text)
            }
        }
    }

    fun finishSynthesis() {
        log("finishAppend")
        runInMain {
            Logger2.debug("TTS-JSB", "finishSynthesis")
            speechKit.finishSynthesis()
        }
    }

    override fun stop(force: Boolean) {
        super.stop(force)

        runInMain {
            speechKit.stop()
            // The host drops this delegate before status returns to INIT, the same state a fresh
            // delegate starts in.
            host.release(this)
            status = PlayStatus.INIT
        }

    }

    override fun pause() {
        super.pause()
        runInMain {
            speechKit.pause()
        }
    }

    override fun resume() {
        super.resume()
        runInMain {
            speechKit.resume()
        }
    }

    override fun getUnique(): String {
        return uuid
    }

    override fun detachCallback(callback: VoiceCallback) {
        super.detachCallback(callback)
        // Clears only when the detached callback is the one currently bound, so detaching an older
        // callback leaves a newer binding in place.
        if (voiceCallback == callback) {
            voiceCallback = null
        }
    }

    override fun bindCallback(callback: VoiceCallback) {
        super.bindCallback(callback)
        voiceCallback = callback
    }
}
