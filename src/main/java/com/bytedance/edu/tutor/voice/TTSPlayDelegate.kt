/*
 * Speaks a piece of text through one of two engines and turns engine events into PlayStatus
 * changes and VoiceCallback calls. The engine is AudioTtsManager when useAudioSdk() is true, and
 * SpeechTts otherwise. Each engine gets its own listener, and both listeners follow the same
 * pattern: they bind to the host when synthesis begins and release from it on finish, stop, cancel
 * or error. The start, stop, pause and resume calls post their engine work through runInMain. The
 * shared needCallback flag decides whether finish and stop events reach the callback.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.audio.callback.AudioTtsAdapter
import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.audio.misc.AudioTtsConfig
import com.bytedance.edu.tutor.audio.misc.TtsSession
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageData
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageType
import com.bytedance.edu.tutor.tutor_speech.SpeechMessageListener
import com.bytedance.edu.tutor.tutor_speech.SpeechTts
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType

/**
 * The uid feeds the log tag; uuid, from DelegateKit, identifies this playback in every callback
 * and in the AudioTtsManager calls.
 */
class TTSPlayDelegate(
    uid: String,
    var speechText: String,
    var voiceCallback: VoiceCallback?,
    host: IBindHost,
    private val ttsExtraParam: TtsExtraParam = TtsExtraParam(),
) : DelegateKit(uid, host) {
    var speed = 1.0f
    var volume = 1.0f
    var tone = 1.1f
    var emotion = SpeechVoiceEmotionType.EmotionTypeUnknown
    var useMath = true
    var speechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCan
    /**
     * This is computed once from the initial voice type, so assigning speechVoiceType alone leaves
     * the string stale; setTTSConfig updates both. The audio SDK uses this string, while SpeechTts
     * uses the enum.
     */
    var speechVoiceTypeStr: String = AudioHelper.getSpeakerId(speechVoiceType)
    val speechKit: SpeechTts by lazy { SpeechTts }
    /**
     * When false, this suppresses finishPlayStatus and stopStatus. It is written only when
     * useAudioSdk() is true in start and stop.
     */
    private var needCallback = true

    override var status: PlayStatus = PlayStatus.INIT

    /**
     * This is evaluated on every call rather than cached, so each control method picks its engine
     * from the current state.
     */
    fun useAudioSdk(): Boolean {
        return AudioHelper.isAudioEnabled() && ttsExtraParam.useAudio
    }

    /**
     * Adding the hash of uid lets log lines from several delegates be told apart.
     */
    private val TAGAddHash = "SpeechKit_TTSPlayDelegate" + uid.hashCode()

    /**
     * This listener is used only on the SpeechTts path. Error and permission error are handled
     * identically. Every terminal event resets the status to INIT and releases the host.
     * PlayBroken only notifies and leaves the status unchanged. SynthesisBegin binds the host
     * directly instead of through runInMain.
     */
    private val listener: SpeechMessageListener by lazy {
        object : SpeechMessageListener {
            override fun onSpeechMessage(type: SpeechKitMessageType, data: SpeechKitMessageData) {
                Logger2.debug("TTS-JSB", "TTSPlayDelegate：${type}")
                log("call=${uuid}-data=${data}")
                when(type) {
                    SpeechKitMessageType.SpeechKitMessageTypeError -> runInMain {
                        status = PlayStatus.INIT
                        voiceCallback?.err(data.errMsg, data.errCode, uuid, "")
                        host.release(this@TTSPlayDelegate)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypePermissionError -> runInMain {
                        status = PlayStatus.INIT
                        voiceCallback?.err(data.errMsg, data.errCode, uuid, "")
                        host.release(this@TTSPlayDelegate)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeStopEngine -> runInMain {
                        status = PlayStatus.INIT
                        if (needCallback) {
                            voiceCallback?.stopStatus("", uuid)
                        }
                        host.release(this@TTSPlayDelegate)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSPause -> runInMain {
                        status = PlayStatus.PAUSE
                        voiceCallback?.pause(uuid)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSResume -> runInMain {
                        status = PlayStatus.RESUME
                        voiceCallback?.resume(uuid)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSStartPlaying -> runInMain {
                        status = PlayStatus.PLAYING
                        voiceCallback?.startStatus(uuid)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSFinishPlaying -> runInMain {
                        status = PlayStatus.INIT
                        if (needCallback) {
                            voiceCallback?.finishPlayStatus("", uuid)
                        }
                        host.release(this@TTSPlayDelegate)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSPlayBroken -> runInMain {
                        voiceCallback?.playBroken(uuid)
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeTTSSynthesisBegin -> {
                        host.bindHost(this@TTSPlayDelegate)
                    }
                    else -> {
                    }
                }
            }
        }
    }


    /**
     * This listener is used only on the audio SDK path. Unlike the SpeechTts listener, its
     * handlers are not wrapped in runInMain, so they run on whatever thread AudioTtsManager uses
     * to call them. Stop and cancel both report stopStatus.
     */
    private val ttsListener by lazy {
        object : AudioTtsAdapter() {
            override fun onStart(ttsSession: TtsSession) {
                super.onStart(ttsSession)
                host.bindHost(this@TTSPlayDelegate)
            }

            override fun onFinishPlay(ttsSession: TtsSession) {
                super.onFinishPlay(ttsSession)
                status = PlayStatus.INIT
                if (needCallback) {
                    voiceCallback?.finishPlayStatus("",uuid)
                }
                host.release(this@TTSPlayDelegate)
            }

            override fun onStartPlay(ttsSession: TtsSession) {
                super.onStartPlay(ttsSession)

                status = PlayStatus.PLAYING
                voiceCallback?.startStatus(uuid)
            }

            override fun onPause(ttsSession: TtsSession) {
                super.onPause(ttsSession)
                status = PlayStatus.PAUSE
                voiceCallback?.pause(uuid)
            }

            override fun onResume(ttsSession: TtsSession) {
                super.onResume(ttsSession)
                status = PlayStatus.RESUME
                voiceCallback?.resume(uuid)
            }

            override fun onError(ttsSession: TtsSession) {
                super.onError(ttsSession)
                status = PlayStatus.INIT
                voiceCallback?.err(ttsSession.errorMsg, ttsSession.errorCode, uuid, "")
                host.release(this@TTSPlayDelegate)
            }

            override fun onStop(ttsSession: TtsSession) {
                super.onStop(ttsSession)
                status = PlayStatus.INIT
                if (needCallback) {
                    voiceCallback?.stopStatus("", uuid)
                }
                host.release(this@TTSPlayDelegate)
            }

            override fun onCancel(ttsSession: TtsSession) {
                super.onCancel(ttsSession)
                status = PlayStatus.INIT
                if (needCallback) {
                    voiceCallback?.stopStatus("", uuid)
                }
                host.release(this@TTSPlayDelegate)
            }
        }
    }

    /**
     * Every parameter has a default, so a partial call resets the omitted fields to their defaults
     * rather than keeping earlier values. The default speechVoiceTypeStr is derived from the
     * speechVoiceType argument, not from the current field.
     */
    fun setTTSConfig(
        speed: Float = 1.0f,
        volume: Float = 1.0f,
        tone: Float = 1.1f,
        emotion: SpeechVoiceEmotionType = SpeechVoiceEmotionType.EmotionTypeUnknown,
        useMath: Boolean = true,
        speechVoiceType: SpeechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCan,
        speechVoiceTypeStr: String = AudioHelper.getSpeakerId(speechVoiceType),
    ) {
        // These values are read only when start() runs, so changes after that do not affect a
        // playback already in progress.
        this.speed = speed
        this.volume = volume
        this.tone = tone
        this.emotion = emotion
        this.useMath = useMath
        this.speechVoiceType = speechVoiceType
        this.speechVoiceTypeStr = speechVoiceTypeStr
    }

    override val TAG: String
        get() = TAGAddHash

    override fun bindCallback(callback: VoiceCallback) {
        super.bindCallback(callback)
        // Only one callback is held at a time; binding a new one replaces the previous one.
        voiceCallback = callback
    }

    override fun detachCallback(callback: VoiceCallback) {
        super.detachCallback(callback)
        // The field is cleared only when the detached callback is the one currently held, so
        // detaching an old callback keeps a newer one bound.
        if (this.voiceCallback == callback) {
            voiceCallback = null
        }
    }

    override fun start() {
        super.start()
        if (useAudioSdk()) {
            // Restoring true here means an earlier stop(false) does not silence this playback's
            // finish or stop callbacks.
            needCallback = true
        }
        runInMain {
            if (useAudioSdk()) {
                AudioTtsManager.startTts(uuid, speechText, ttsExtraParam.conId, ttsListener, AudioTtsConfig(speechVoiceTypeStr, speed, tone, ttsExtraParam.ttsScene))
            } else {
                speechKit.speak(
                    speechText,
                    speechVoiceType, speed, volume, tone, emotion, useMath, listener
                )
            }
            // LOADING is set right after the engine call in the same main-thread block; PLAYING
            // arrives later from the engine listener.
            status = PlayStatus.LOADING
        }
    }

    override fun stop(needCallback: Boolean) {
        super.stop(needCallback)
        if (useAudioSdk()) {
            // With stop(false) on the audio path, the cancel event still moves the status to INIT
            // and releases the host, but stopStatus is skipped.
            this.needCallback = needCallback
        }
        runInMain {
            if (useAudioSdk()) {
                AudioTtsManager.cancelTts(uuid)
            } else {
                speechKit.stop()
            }
            // The status becomes INIT straight away, without waiting for the engine's stop or
            // cancel event.
            status = PlayStatus.INIT
        }
    }

    /**
     * The status is not changed here; PAUSE is set only when the engine reports the pause back
     * through a listener.
     */
    override fun pause() {
        super.pause()
        runInMain {
            if (useAudioSdk()) {
                // No uuid is passed, so this acts on whatever session AudioTtsManager currently
                // holds.
                AudioTtsManager.pauseTts()
            } else {
                speechKit.pause()
            }
        }
    }

    /**
     * As with pause, RESUME comes from the engine event rather than from this call.
     */
    override fun resume() {
        super.resume()
        runInMain {
            if (useAudioSdk()) {
                AudioTtsManager.resumeTts()
            } else {
                speechKit.resume()
            }
        }
    }

    /**
     * This returns the same uuid that start passes to startTts and that every callback reports.
     */
    override fun getUnique(): String {
        return uuid
    }


}
