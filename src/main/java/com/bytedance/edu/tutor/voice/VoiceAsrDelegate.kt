/*
 * Runs one speech-recognition task for a host and reports its progress to voiceCallback, using one
 * of two engines: AudioAsrManager when useAudioSdk() is true, otherwise a lazily built SpeechKit.
 * start, startByRecord, stop and cancel post their engine calls to the main thread through
 * runInMain and call useAudioSdk() each time. Each engine's events come in through its own
 * listener object. On final results, errors, stop or cancel, that listener resets status to INIT
 * and hands the delegate back through host.release. The needCallback and isCanceled fields decide
 * whether final results and errors still reach the callback.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.audio.AudioAsrManager
import com.bytedance.edu.tutor.audio.callback.AudioAsrAdapter
import com.bytedance.edu.tutor.audio.misc.AsrSession
import com.bytedance.edu.tutor.audio.misc.AudioAsrConfig
import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tutor_speech.SpeechKit
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageData
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageType
import com.bytedance.edu.tutor.tutor_speech.SpeechMessageListener
import org.json.JSONObject

class VoiceAsrDelegate(
    uuid: String,
    val voiceCallback: VoiceCallback,
    host: IBindHost,
    val asrExtraParam: AsrExtraParam = AsrExtraParam(),
    val language: String = "zh",
    val saveFilePath: String = ""
) :
    DelegateKit(uuid, host) {

    override val TAG: String
        get() = "SpeechKit_VoiceRecordDelegate"

    override fun getUnique(): String = uuid

    override var status: PlayStatus = PlayStatus.INIT

    val asrKit: SpeechKit by lazy {
        SpeechKit()
    }

    /**
     * Runs the block on a fresh VoiceAsrOptions, then passes the resulting SpeechKit.Options to
     * asrKit. This creates asrKit if it does not exist yet. It only affects the SpeechKit path and
     * returns this so calls can be chained.
     */
    fun applyOptions(options: VoiceAsrOptions.() -> Unit) = apply {
        val record = VoiceAsrOptions()
        record.options()
        val asrOptions = record.toAsrKitOptions()
        asrKit.setOptions(asrOptions)
    }

    class VoiceAsrOptions {

        /**
         * Stays as an empty string when withLang is not called, and that value is passed straight
         * into SpeechKit.Options.
         */
        private var asrLang = ""

        fun withLang(lang: String) {
            asrLang = lang
        }

        fun toAsrKitOptions(): SpeechKit.Options {
            return SpeechKit.Options(asrLang)
        }
    }

    /**
     * Only cancel sets this, and nothing here clears it. Once it is true, later final results,
     * volume changes and errors are no longer forwarded, but errors are still reported and the
     * host is still released.
     */
    var isCanceled = false

    /**
     * Sends the same JSONObject to both trackers. With org.json, putting a null errorMsg removes
     * the error_msg key instead of storing null.
     */
    fun reportAsrError(errorCode: Int, errorMsg: String?) {
        val params = JSONObject()
        params.put("scene", asrExtraParam.asrScene)
        params.put("task_id", uuid)
        params.put("error_code", errorCode)
        params.put("error_msg", errorMsg)
        b_2.a("asr_error", params, null, null)
        TutorEventTracker.trackEvent(
            "apm_asr_error",
            params, context = AppContextHolder.getAppContext()
        )
    }

    /**
     * Called from stop, so each stop, including the stop(false) that pause makes, counts as one
     * submit for this task_id.
     */
    fun reportAsrSubmit() {
        val params = JSONObject()
        params.put("scene", asrExtraParam.asrScene)
        params.put("task_id", uuid)
        b_2.a("asr_submit", params, null, null)
        TutorEventTracker.trackEvent(
            "apm_asr_submit",
            params, context = AppContextHolder.getAppContext()
        )
        Logger2.debug("VoiceAsrDelegate", "reportAsrSubmit：$uuid")
    }

    /**
     * Handles SpeechKit events. Each handled type does its work inside runInMain, so callbacks and
     * status changes happen on the main thread.
     */
    val listener by lazy {
        object : SpeechMessageListener {
            override fun onSpeechMessage(
                type: SpeechKitMessageType,
                data: SpeechKitMessageData
            ) {
                Logger2.debug("TTS-JSB", "VoiceAsrDelegate：$type")
                log("data=$data")
                when (type) {
                    SpeechKitMessageType.SpeechKitMessageTypeASRRecordTimeOut -> {
                        runInMain {
                            (voiceCallback as? VoiceASRCallback)?.timeOut()
                        }
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeStartEngine -> {
                        runInMain {
                            (voiceCallback as? VoiceASRCallback)?.startEngine()
                        }
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeASRPartResult -> {
                        // This return leaves onSpeechMessage before anything is posted, so a
                        // partial result whose text did not change has no effect at all.
                        if (!data.asrTextChanged) return
                        runInMain {
                            // Status becomes LOADING before the null and empty checks, so even a
                            // partial result with no text marks the task as loading.
                            status = PlayStatus.LOADING
                            val text = data.text ?: return@runInMain
                            if (text.isEmpty()) return@runInMain
                            (voiceCallback as? VoiceASRCallback)?.receiveText(text)
                        }
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeASRFinalResult -> {
                        runInMain {
                            status = PlayStatus.INIT
                            // The nested checks forward the result only when needCallback is true
                            // and isCanceled is false. After stop(false), the final result is
                            // dropped, but the engine is still destroyed and the host released.
                            if (needCallback)
                                if (!isCanceled)
                                    (voiceCallback as? VoiceASRCallback)?.finalResult(data.text, data.path, uuid)
                            asrKit.destroyEngine()
                            host.release(this@VoiceAsrDelegate)
                        }
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeVolumeLevel -> {
                        runInMain {
                            if (!isCanceled)
                                (voiceCallback as? VoiceASRCallback)?.volumeChange(data.volume)
                        }
                    }
                    // Permission errors and general errors are handled the same way: the error is
                    // reported even after cancel, then the engine is torn down and the host
                    // released.
                    SpeechKitMessageType.SpeechKitMessageTypePermissionError -> {
                        runInMain {
                            status = PlayStatus.INIT
                            if (!isCanceled)
                                voiceCallback.err(data.errMsg, data.errCode, uuid, data.path)
                            reportAsrError(data.errCode, data.errMsg)
                            asrKit.destroyEngine()
                            host.release(this@VoiceAsrDelegate)
                        }
                    }
                    SpeechKitMessageType.SpeechKitMessageTypeError -> {
                        runInMain {
                            status = PlayStatus.INIT
                            if (!isCanceled)
                                voiceCallback.err(data.errMsg, data.errCode, uuid, data.path)
                            reportAsrError(data.errCode, data.errMsg)
                            asrKit.destroyEngine()
                            host.release(this@VoiceAsrDelegate)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Called on every start, stop, cancel and startByRecord, so each call picks its engine from
     * the current flags.
     */
    fun useAudioSdk() = AudioHelper.isAudioEnabled() && asrExtraParam.useAudio

    /**
     * Handles AudioAsrManager events. Unlike listener, these methods call voiceCallback directly
     * without runInMain. None of them calls asrKit.destroyEngine; they only release the host.
     */
    val audioAsrListener by lazy {
        object : AudioAsrAdapter() {

            override fun onStart(asrSession: AsrSession) {
                super.onStart(asrSession)
                (voiceCallback as? VoiceASRCallback)?.startEngine()
            }

            override fun onCancel(asrSession: AsrSession) {
                super.onCancel(asrSession)
                status = PlayStatus.INIT
                // A cancel ends the task with no callback to voiceCallback.
                host.release(this@VoiceAsrDelegate)
            }

            override fun onError(asrSession: AsrSession) {
                super.onError(asrSession)
                status = PlayStatus.INIT
                if (!isCanceled)
                    voiceCallback.err(
                        asrSession.errorMsg,
                        asrSession.errorCode,
                        uuid,
                        asrSession.path
                    )
                reportAsrError(asrSession.errorCode, asrSession.errorMsg)
                host.release(this@VoiceAsrDelegate)
            }

            override fun onResult(asrSession: AsrSession) {
                super.onResult(asrSession)
                status = PlayStatus.INIT
                if (needCallback)
                    if (!isCanceled)
                        (voiceCallback as? VoiceASRCallback)?.finalResult(asrSession.txt, asrSession.path, asrSession.taskId ?: "")
                host.release(this@VoiceAsrDelegate)
            }

            override fun onVolume(asrSession: AsrSession) {
                super.onVolume(asrSession)
                // Scales the raw volume down. For example, a volume of 30 gives 0.02F * 1 = 0.02,
                // and a volume of 60 gives 0.04.
                val level = 0.02F * (asrSession.volume / 30F)
                if (!isCanceled)
                    (voiceCallback as? VoiceASRCallback)?.volumeChange(level.toDouble())
            }

            override fun onStream(asrSession: AsrSession) {
                super.onStream(asrSession)
                // Unlike the SpeechKit partial-result branch, streamed text is forwarded without a
                // changed-text or empty check.
                status = PlayStatus.LOADING
                (voiceCallback as? VoiceASRCallback)?.receiveText(asrSession.txt)
            }

            override fun onStop(asrSession: AsrSession) {
                super.onStop(asrSession)
                status = PlayStatus.INIT
                host.release(this@VoiceAsrDelegate)
            }
        }
    }

    /**
     * Status becomes LOADING before the engine starts. The audio path passes the uuid, the conId,
     * the language, a JSON option string turning off two-pass ASR, and a config carrying
     * saveFilePath. The SpeechKit path only registers listener.
     */
    override fun start() = runInMain {
        super.start()
        status = PlayStatus.LOADING
        if (useAudioSdk()) {
            AudioAsrManager.startAsr(
                uuid,
                asrExtraParam.conId,
                this.language,
                "{\"enable_asr_twopass\":false}",
                audioAsrListener,
                AudioAsrConfig(
                    saveFilePath,
                    asrExtraParam.asrScene
                )
            )
        } else {
            asrKit.startTalking(listener)
        }
    }

    /**
     * Defaults to true. Each call to stop overwrites it; cancel does not.
     */
    var needCallback = true

    override fun stop(needCallback: Boolean) {
        super.stop(needCallback)
        // This is stored before the engine is asked to stop, so a final result arriving afterwards
        // sees the new value.
        this.needCallback = needCallback
        runInMain {
            Logger2.debug("VoiceAsrDelegate", "stop$needCallback//$uuid")
            reportAsrSubmit()
            status = PlayStatus.INIT
            if (useAudioSdk()) {
                AudioAsrManager.stopAsr(uuid)
            } else {
                asrKit.stopTalking()
            }
        }
    }


    /**
     * Sets isCanceled synchronously, so callbacks posted after this point are suppressed. Unlike
     * stop, it sends no submit report and leaves needCallback unchanged.
     */
    fun cancel() {
        Logger2.debug("VoiceAsrDelegate", "cancel:$uuid")
        super.stop(false)
        isCanceled = true
        runInMain {
            status = PlayStatus.INIT
            if (useAudioSdk()) {
                AudioAsrManager.cancelAsr(uuid)
            } else {
                asrKit.cancelTalking()
            }
        }
    }

    /**
     * Recognizes an existing audio file instead of live input. Status is set to INIT rather than
     * LOADING, and super.start is not called. The audio path uses the startAsr overload without a
     * language or option string, giving filePath in the config.
     */
    fun startByRecord(filePath: String) = runInMain {
        status = PlayStatus.INIT
        if (useAudioSdk()) {
            AudioAsrManager.startAsr(
                uuid,
                asrExtraParam.conId,
                audioAsrListener,
                AudioAsrConfig(
                    filePath,
                    asrExtraParam.asrScene
                )
            )
        } else {
            asrKit.startRecordFile(filePath, listener)
        }
    }

    /**
     * Implemented as stop(false) on the main thread, so a final result arriving after pause does
     * not reach the callback.
     */
    override fun pause() {
        Logger2.debug("VoiceAsrDelegate", "pause")
        runInMain {
            super.pause()
            stop(false)
        }
    }

    /**
     * Calls start again, which begins a new recognition with the same uuid instead of continuing
     * the stopped one.
     */
    override fun resume() = runInMain {
        super.resume()
        start()
    }
}
