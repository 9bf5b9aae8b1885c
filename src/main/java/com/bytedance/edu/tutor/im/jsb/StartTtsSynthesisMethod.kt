/*
 * Starts speech synthesis for a piece of text on a bridge call from the web page, then reports
 * playback state back to the page as TtsStatusChange events keyed by the caller's ttsId. handle
 * launches a coroutine and picks one of two engines based on JsbHelper.canUseAudio: the
 * AudioTtsManager stream or a DelegateKit from IMVoicePlayUtils. Both paths convert the text
 * through the cached LaTeX view for the same ttsId and read optional voice settings from a JSON
 * timbre string. Each then starts synthesis and answers the callback with errCode 0 as soon as
 * start has been requested. Everything that happens later reaches the page only through the events
 * sent from the listener objects.
 */
package com.bytedance.edu.tutor.im.jsb

import com.SystemApiHooks
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.audio.AudioTtsManager
import com.bytedance.edu.tutor.audio.callback.AudioTtsAdapter
import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.audio.misc.AudioTtsConfig
import com.bytedance.edu.tutor.audio.misc.TtsSession
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.tools.TtsLatexViewCache
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.edu.tutor.voice.DelegateKit
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSSynthesisDelegate
import com.bytedance.edu.tutor.voice.VoiceCallback
import com.bytedance.edu.tutor.xbridge.idl.event.TtsStatusChange
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsStartTtsSynthesisMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import kotlinx.coroutines.MainScope
import org.json.JSONObject

/**
 * The bridge result only confirms that synthesis was started. Any exception thrown while either
 * path is being set up becomes onFailure with code -1 and the exception's text.
 */
class StartTtsSynthesisMethod : AbsStartTtsSynthesisMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: StartTtsSynthesisParamModel,
        callback: CompletionBlock<StartTtsSynthesisResultModel>,
    ) {
        // MainScope uses the main dispatcher, so the engine choice and the start calls run on the
        // main thread. handle itself returns to the bridge before this coroutine does any work.
        MainScope().safeLaunch {
            // The choice is made again on every call, from this call's bridge context.
            if (JsbHelper.canUseAudio(bridgeContext)) {
                handleByAudio(bridgeContext, params, callback)
            } else {
                handleBySpeech(bridgeContext, params, callback)
            }
        }
    }

    /**
     * Stream-based path. It applies speed, pitch and voice type from the timbre string, then maps
     * each AudioTtsAdapter callback to one status event for params.ttsId.
     */
    suspend fun handleByAudio(
        xBridgeContext: BridgeContext,
        params: StartTtsSynthesisParamModel,
        callback: CompletionBlock<StartTtsSynthesisResultModel>,
    ) {
        try {
            Logger2.debug("TTS-JSB", "--------------------StartTtsSynthesisMethodIDL--------------------")
            // The value returned by generatedIncrementTTS is what gets spoken, not params.text
            // itself; both are logged below so they can be compared.
            val speechText = TtsLatexViewCache.getTtsLatexView(params.ttsId).generatedIncrementTTS(params.text)
            // Speed 1.0, pitch 1.1 and the CanCanV2 voice are used when timbre is null or cannot
            // be parsed.
            var mSpeed = 1.0f
            var mPitch = 1.1f
            var mVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCanV2
            val timbre = params.timbre
            if (null != timbre) {
                // Keys are read in the order pitch, speed, voice_type inside one try. A missing or
                // non-numeric key throws, but values read before the failure are kept. Example:
                // {"pitch":1.2} sets pitch to 1.2 and then fails on speed, so speed stays 1.0 and
                // the default voice is used.
                try {
                    val json = JSONObject(timbre)
                    mPitch = json.getDouble("pitch").toFloat()
                    mSpeed = json.getDouble("speed").toFloat()
                    mVoiceType = SpeechVoiceType.findByValue(json.getInt("voice_type"))
                } catch (e: Exception) {
                    Logger2.error("TTS-JSB", "[StartTtsSynthesisMethodIDL] e=${e.message}")
                }
            }

            Logger2.debug("TTS-JSB", "[StartTtsSynthesisMethodIDL] ttsId=${params.ttsId} conversationId=${params.conversationId} params.text=${params.text} speechText=$speechText speed=$mSpeed pitch=$mPitch voiceType=$mVoiceType")
            // The stream gets the converted text, an empty string when conversationId is null, the
            // listener below, and a config whose speaker id is derived from the chosen voice type.
            AudioTtsManager.startTtsStream(
                params.ttsId,
                speechText,
                params.conversationId.orEmpty(),
                object : AudioTtsAdapter() {
                    // Each override calls super first and then sends a single TtsStatusChange
                    // carrying the matching status.
                    override fun onStart(ttsSession: TtsSession) {
                        super.onStart(ttsSession)
                        //回调JSB事件用于主动告知当前TTS播放状态
                        val event =
                            TtsStatusChange(params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.START.value)
                        event.send()
                    }

                    override fun onStop(ttsSession: TtsSession) {
                        super.onStop(ttsSession)
                        //回调JSB事件用于主动告知当前TTS播放状态
                        val event =
                            TtsStatusChange(params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.STOP.value)
                        event.send()
                    }

                    // A cancel reaches the page with the same STOP status as a normal stop, so the
                    // page cannot tell the two apart.
                    override fun onCancel(ttsSession: TtsSession) {
                        super.onCancel(ttsSession)
                        val event =
                            TtsStatusChange(params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.STOP.value)
                        event.send()
                    }

                    override fun onError(ttsSession: TtsSession) {
                        super.onError(ttsSession)
                        val event = TtsStatusChange(
                            params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.ERR.value
                        )
                        event.send()
                    }

                    override fun onPause(ttsSession: TtsSession) {
                        super.onPause(ttsSession)
                        TtsStatusChange(params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.PAUSE.value).send()
                    }

                    override fun onResume(ttsSession: TtsSession) {
                        super.onResume(ttsSession)
                        TtsStatusChange(params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.RESUME.value).send()
                    }

                    // The start of playback sends no event, because START has already been sent
                    // from onStart.
                    override fun onStartPlay(ttsSession: TtsSession) {
                        super.onStartPlay(ttsSession)
                    }

                    // The end of playback maps to STREAMINGFINISH, the same status the speech path
                    // sends from finishPlayStatus.
                    override fun onFinishPlay(ttsSession: TtsSession) {
                        super.onFinishPlay(ttsSession)
                        val event = TtsStatusChange(
                            params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.STREAMINGFINISH.value
                        )
                        event.send()
                    }

                    override fun onFirstPackage(ttsSession: TtsSession) {
                        super.onFirstPackage(ttsSession)

                        val event = TtsStatusChange(params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.FIRST_PACKAGE.value)
                        event.send()


                    }

                },
                AudioTtsConfig(
                    speakerId = AudioHelper.getSpeakerId(mVoiceType),
                    speed = mSpeed,
                    pitch = mPitch,
                    scene = "jsb-startTtsSynthesis"
                )
            )
            // Success here only means the stream was requested. Errors during synthesis arrive
            // later as ERR events, not through this callback.
            callback.onSuccess(ModelFactory.createModel(StartTtsSynthesisResultModel::class).apply {
                errCode = 0
            })
        } catch (e: Throwable) {
            // Throwable is caught, so anything thrown during setup, including by the cache lookup
            // or the manager, becomes failure code -1 carrying the exception text.
            callback.onFailure(-1, e.toString())
        }
    }

    /**
     * Speech-kit path. It converts text and sends status events the same way as handleByAudio. It
     * also reads volume and emotion, reports start and error to APM and event tracking, and drives
     * a DelegateKit object directly.
     */
    suspend fun handleBySpeech(
        xBridgeContext: BridgeContext,
        params: StartTtsSynthesisParamModel,
        callback: CompletionBlock<StartTtsSynthesisResultModel>,
    ) {
        try {
            Logger2.debug("TTS-JSB", "--------------------StartTtsSynthesisMethodIDL--------------------")
            Logger2.debug("TTS-JSB", "StartTtsSynthesisMethodIDL:" + params.ttsId)
            var mSpeed = 1.0f
            var mVolume = 1.0f
            var mPitch = 1.1f
            var mVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCanV2
            var mEmotionType = SpeechVoiceEmotionType.EmotionTypeUnknown
            val timbre = params.timbre
            val openMathematicalAbility = params.openMathematicalAbility ?: false
            if (null != timbre) {
                // Five keys are read in the order pitch, speed, volume, voice_type, emotion. As in
                // the audio path, a failure keeps whatever was read before it, so a timbre without
                // an emotion key still applies its voice type.
                try {
                    val json = JSONObject(timbre)
                    mPitch = json.getDouble("pitch").toFloat()
                    mSpeed = json.getDouble("speed").toFloat()
                    mVolume = json.getDouble("volume").toFloat()
                    mVoiceType = SpeechVoiceType.findByValue(json.getInt("voice_type"))
                    mEmotionType = SpeechVoiceEmotionType.findByValue(json.getInt("emotion"))
                } catch (e: Exception) {
                    SystemApiHooks.logError("StartTtsSynthesisMethodIDL", e.message.toString())
                }
            }
            Logger2.debug("TTS-JSB", "StartTtsSynthesisMethodIDL params.text=${params.text}")
            val speechText = TtsLatexViewCache.getTtsLatexView(params.ttsId).generatedIncrementTTS(params.text)

            Logger2.debug("TTS-JSB", "StartTtsSynthesisMethodIDL speechText=$speechText")
            // This is declared as a nullable var first so that the callback object created in the
            // same call can refer to it. playBroken reaches the synthesis through this reference,
            // which is only set once createTTSSynthesis returns.
            var ttsSynthesis: DelegateKit? = null
            ttsSynthesis = IMVoicePlayUtils.createTTSSynthesis(
                params.ttsId, speechText,
                object : VoiceCallback {
                    // An interrupted playback pauses the synthesis rather than stopping it. No
                    // status event is sent directly from here.
                    override fun playBroken(uuid: String) {
                        ttsSynthesis?.pause()
                    }

                    override fun startStatus(uuid: String) {
                        //回调JSB事件用于主动告知当前TTS播放状态
                        val event =
                            TtsStatusChange(params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.START.value)
                        event.send()
                        // The same JSON, with scene and task_id, is sent to both ApmTracker and
                        // TutorEventTracker under different event names.
                        val apmDataInfo = JSONObject()
                        apmDataInfo.put("scene", "startTtsSynthesis")
                        apmDataInfo.put("task_id", uuid)
                        ApmTracker.reportEvent("tts_play", apmDataInfo, null, null)
                        TutorEventTracker.trackEvent("apm_tts_play", apmDataInfo, context = AppContextHolder.getAppContext())
                    }

                    override fun finishPlayStatus(path: String, uuid: String) {
                        TtsStatusChange(
                            params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.STREAMINGFINISH.value
                        ).send()
                    }

                    // Loading sends no event to the page.
                    override fun loadStatus(uuid: String) {
                    }

                    override fun err(localizedDescription: String?, code: Int?, uuid: String, path: String) {
                        //回调JSB事件用于主动告知当前TTS播放状态
                        val event = TtsStatusChange(
                            params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.ERR.value
                        )
                        event.send()
                        val apmDataInfo = JSONObject()
                        apmDataInfo.put("scene", "startTtsSynthesis")
                        apmDataInfo.put("task_id", uuid)
                        // With org.json, putting a null value removes the key, so a null code or
                        // message leaves that field out of the reported error.
                        apmDataInfo.put("error_code", code)
                        apmDataInfo.put("error_msg", localizedDescription)
                        ApmTracker.reportEvent("tts_error", apmDataInfo, null, null)
                        TutorEventTracker.trackEvent("apm_tts_error", apmDataInfo, context = AppContextHolder.getAppContext())
                    }

                    override fun resume(uuid: String) {
                        //回调JSB事件用于主动告知当前TTS播放状态
                        TtsStatusChange(
                            params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.RESUME.value
                        ).send()
                    }

                    override fun pause(uuid: String) {
                        TtsStatusChange(
                            params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.PAUSE.value
                        ).send()
                    }

                    override fun stopStatus(path: String, uuid: String) {
                        //回调JSB事件用于主动告知当前TTS播放状态
                        TtsStatusChange(params.ttsId, TtsStatusChange.JSBSpeechKitStatusType.STOP.value).send()
                    }

                })
            (ttsSynthesis as? TTSSynthesisDelegate)?.setTTSConfig(mSpeed, mVolume, mPitch, mEmotionType, mVoiceType)
            // The parsed timbre values are applied only when the returned object is a
            // TTSSynthesisDelegate, and this happens before start. For any other DelegateKit they
            // are not applied.
            ttsSynthesis.start()

            // As in the audio path, success is reported right after start is called.
            callback.onSuccess(ModelFactory.createModel(StartTtsSynthesisResultModel::class).apply {
                errCode = 0
            })
        } catch (e: Throwable) {
            callback.onFailure(-1, e.toString())
        }
    }

}
