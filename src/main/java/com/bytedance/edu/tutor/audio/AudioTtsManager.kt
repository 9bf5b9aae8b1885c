/*
 * Wraps the FlowTtsClient2 speech-synthesis engine for the tutor app. Each start call formats the
 * text, asks AudioFocusManager for audio focus, records an "apm_tts_engine_start" event and then
 * hands the task to the engine with a listener built inline. Engine callbacks are logged where
 * they arrive and re-posted to AudioExecutors.mainHandler. There, handleLifeState turns each
 * lifecycle state into a TtsSession passed to the caller's TtsListener. The shared audio focus is
 * released only when a task reaches TTS_STOP or TTS_ERROR, and streamed tasks go startTtsStream,
 * any number of appendTtsStream calls, then finishTtsStream, all with one taskId.
 */
package com.bytedance.edu.tutor.audio

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.audio.callback.AudioStateListener
import com.bytedance.edu.tutor.audio.callback.TtsListener
import com.bytedance.edu.tutor.audio.misc.AudioFocusManager
import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.audio.misc.AudioTtsConfig
import com.bytedance.edu.tutor.audio.misc.FormulaTextFormatter
import com.bytedance.edu.tutor.audio.misc.SpeakerIdHolder
import com.bytedance.edu.tutor.audio.misc.TtsSession
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.log.Logger2
import com.valreria.audio.audiov3.task.tts.TtsListener as ITtsListener
import com.valreria.audio.audiov3.task.tts.TtsEventEnum
import com.valreria.audio.audiov3.task.tts.TtsLifeState
import com.valreria.audio.audiov3.task.tts.TtsState
import com.valreria.audio.audiov3.task.tts.TtsStopType
import com.valreria.audio.audiov3.task.tts.TtsStreamType
import com.valreria.audio.flow.FlowTtsClient2
import com.valreria.audio.helper.AudioExecutors
import com.valreria.audio.settings.strategy.TtsTimeoutStrategy
import org.json.JSONObject

/**
 * A Kotlin object, so its init block runs and its lazy focus manager is built at most once per
 * process, on first use.
 */
object AudioTtsManager {
    /**
     * Only the exact value "1" under this key skips formula formatting in startTts; "true", "0" or
     * a missing key all send the text through FormulaTextFormatter.format.
     */
    private const val TTS_NOT_FORMAT_KEY = "tts_not_format"
    const val TAG = "AudioTtsManager"

    /**
     * Shared by every task: both start paths acquire focus on this one instance and
     * handleLifeState releases it, so overlapping tasks all go through the same manager.
     */
    private val audioFocusManager: AudioFocusManager by lazy { AudioFocusManager() }

    /**
     * Runs once when the object is first touched, so the timeout is set before any start call
     * reaches the engine; 5 * 60 * 1000L is 300000 milliseconds.
     */
    init {
        //设置 TTS 的超时策略：5 分钟
        FlowTtsClient2.setTimeoutConfig(TtsTimeoutStrategy(5 * 60 * 1000L))
    }


    /**
     * 是指语音合成（TTS, Text-to-Speech）
     * 启动语音合成任务
     */
    fun startTts(
        taskId: String,
        text: String,
        conversationId: String,
        audioTtsListener: TtsListener? = null,
        audioTtsConfig: AudioTtsConfig? = null
    ) {
        // Delegates with payloadExtParams as null, so text on this path is always formatted.
        startTts(taskId, text, conversationId, null, audioTtsListener, audioTtsConfig)
    }

    /**
     * Reads payloadExtParams: a map holding tts_not_format = "1" sends the text unchanged, while
     * any other map, or null, sends the formatted text.
     */
    fun startTts(
        taskId: String,
        text: String,
        conversationId: String,
        payloadExtParams: Map<String, String>?,
        audioTtsListener: TtsListener? = null,
        audioTtsConfig: AudioTtsConfig? = null
    ) {
        //根据payloadExtParams里 tts_not_format 的值决定是否格式化公式
        val finalText: String = if (payloadExtParams?.get(TTS_NOT_FORMAT_KEY)=="1") text else FormulaTextFormatter.format(text)
        Logger2.debug(
            TAG, "[startTts] taskId=$taskId conversationId=$conversationId audioTtsConfig=$audioTtsConfig payloadExtParams=$payloadExtParams " +
                    "audioTtsListener=$audioTtsListener"
        )
        Logger2.info(
            TAG,
            "[startTts] \n originText=$text \n finalText =${finalText}"
        )
        // These focus callbacks capture this call's taskId. prepare resumes playback, start
        // cancels this task and release pauses playback. The log labels pair them with focus gain,
        // loss and transient loss.
        val acquireSuccess = audioFocusManager.acquireAudioFocus(object :
            AudioStateListener {
            override fun prepare() {
                Logger2.debug(TAG, "[startTts-IAudioFocusListener] onAudioFocusGain")
                resumeTts()
            }

            override fun start() {
                Logger2.debug(TAG, "[startTts-IAudioFocusListener] onAudioFocusLoss")
                cancelTts(taskId)
            }

            override fun release() {
                Logger2.debug(TAG, "[startTts-IAudioFocusListener] onAudioFocusLossTransient")
                pauseTts()
            }
        })

        // On failure the caller's listener gets onError synchronously on the calling thread with
        // code -10000. Neither the start event nor the engine task is started.
        if (acquireSuccess.not()) {
            Logger2.error(TAG, "[startTts] acquire audio focus failed")
            val ttsSession = TtsSession(taskId = taskId, extraMap = null)
            audioTtsListener?.onError(ttsSession.apply {
                errorCode = -10000
                errorMsg = "acquire audio focus failed"
            })
            return
        }

        // Tracked only after focus is granted; scene falls back to ChatScene.Unknown.pageName when
        // no config or no scene is given.
        TutorEventTracker.trackEvent("apm_tts_engine_start", JSONObject().apply {
            put("useAudio", "1")
            put("scene", audioTtsConfig?.scene ?: ChatScene.Unknown.pageName)
        })

        // A config speakerId of null or "" falls back to SpeakerIdHolder.speakerId, so a config
        // with speakerId "" still uses the stored default. msgId reuses taskId.
        FlowTtsClient2.startTts(
            taskId = taskId,
            text = conversationId,
            postProcessText = finalText,
            speakerStyleId = audioTtsConfig?.takeIf { it.speakerId.isNullOrEmpty().not() }?.speakerId
                ?: SpeakerIdHolder.speakerId,
            player = null,
            msgId = taskId,
            extraInfo = audioTtsConfig.buildExtra(),
            listener = object : ITtsListener {
                override fun onEvent(
                    event: TtsEventEnum,
                    customErrorMsg: String,
                    customErrorCode: Int,
                    ext: String
                ) {
                    Logger2.debug(
                        TAG,
                        "[startTts-ITtsListener] onEvent event=$event customErrorMsg=$customErrorMsg customErrorErrorCode=$customErrorCode"
                    )
                    // Only the first-package event reaches the caller, posted to the main thread;
                    // every other event, with its code and message, is only logged.
                    if (event == TtsEventEnum.TTS_FIRST_PACKAGE) {
                        AudioExecutors.mainHandler.post {
                            dispatchFirstPackage(taskId, audioTtsListener)
                        }
                    }
                }

                // This taskId parameter is the one the engine reports, and it shadows the outer
                // one. Lifecycle sessions therefore carry the engine's nullable id, while
                // first-package sessions use the id passed to startTts.
                override fun onLifeStateChange(
                    lifeState: TtsLifeState,
                    taskId: String?,
                    extraMap: Map<String, String>?
                ) {
                    Logger2.debug(
                        TAG,
                        "[startTts-ITtsListener] onLifeStateChange lifeState=$lifeState taskId=$taskId extraMap=$extraMap"
                    )
                    // Posting moves every lifecycle dispatch, including the focus release in
                    // handleLifeState, onto the main thread in the order the engine reported the
                    // states.
                    AudioExecutors.mainHandler.post {
                        dispatchLifeState(
                            audioTtsListener,
                            lifeState,
                            taskId,
                            extraMap,
                            audioTtsConfig
                        )
                    }
                }

                private fun dispatchFirstPackage(
                    taskId: String,
                    audioTtsListener: TtsListener?
                ) {
                    val ttsSession = TtsSession(taskId = taskId)
                    audioTtsListener?.onFirstPackage(ttsSession)
                }

                // Only forwards to the shared handleLifeState, so both start paths map states to
                // listener calls identically.
                private fun dispatchLifeState(
                    audioTtsListener: TtsListener?,
                    lifeState: TtsLifeState,
                    taskId: String?,
                    extraMap: Map<String, String>?,
                    audioTtsConfig: AudioTtsConfig? = null
                ) {
                    handleLifeState(
                        audioTtsListener,
                        lifeState,
                        taskId,
                        extraMap,
                        audioTtsConfig
                    )
                }

                override fun onStateChange(ttsState: TtsState) {
                    Logger2.debug(
                        TAG,
                        "[startTts-ITtsListener] onStateChange state=$ttsState"
                    )
                }

                // Raw audio bytes are not consumed by this class; the engine is given a null
                // player.
                override fun onAudioData(
                    data: ByteArray,
                    isEnd: Boolean
                ) {
                }
            },
        )
    }

    /**
     * Builds the engine's extraInfo JSON string. With no config it is fixed at pitch 0 and
     * speech_rate 0.9. Otherwise pitch is clamped to -3..3 and speed to AudioHelper's min and max
     * rate. Example: pitch 5f with an in-range speed 1.2f gives "pitch": 3.0,"speech_rate": 1.2
     * inside post_process. max_length_to_filter_parenthesis stays 0 either way.
     */
    private fun AudioTtsConfig?.buildExtra(): String {
        val extra = if (this == null) {
            "{\"max_length_to_filter_parenthesis\":0, \"post_process\": {\"pitch\": 0,\"speech_rate\": 0.9}}"
        } else {
            "{\"max_length_to_filter_parenthesis\":0, " +
                    "\"post_process\": " +
                    "{\"pitch\": ${pitch.coerceIn(-3f, 3f)}," +
                    "\"speech_rate\": ${
                        speed.coerceIn(
                            AudioHelper.getMinSpeechRate(),
                            AudioHelper.getMaxSpeechRate()
                        )
                    }}}"
        }
        Logger2.debug(TAG, "[toExtra] extra=$extra")
        return extra
    }

    /**
     * 设置暂停
     */
    fun pauseTts() {
        // Takes no taskId; both start paths call this from the release focus callback.
        Logger2.debug(TAG, "[pauseTts]")
        FlowTtsClient2.pauseAudioPlay()
    }

    /**
     * 设置恢复
     */
    fun resumeTts() {
        // Takes no taskId; both start paths call this from the prepare focus callback.
        Logger2.debug(TAG, "[resumeTts]")
        FlowTtsClient2.resumeAudioPlay()
    }

    /**
     * 流播方式启动语音合成任务
     */
    fun startTtsStream(
        taskId: String,
        text: String,
        conversationId: String,
        audioTtsListener: TtsListener? = null,
        audioTtsConfig: AudioTtsConfig? = null
    ) {
        // Like startTts's short overload, payloadExtParams is null here.
        startTtsStream(taskId, text, conversationId, null, audioTtsListener, audioTtsConfig)
    }

    /**
     * Opens a streamed task with TtsStreamType.START. More text is added by appendTtsStream and
     * the stream is closed by finishTtsStream with the same taskId.
     */
    fun startTtsStream(
        taskId: String,
        text: String,
        conversationId: String,
        payloadExtParams: Map<String, String>?,
        audioTtsListener: TtsListener? = null,
        audioTtsConfig: AudioTtsConfig? = null
    ) {
        // Formatted regardless of payloadExtParams, which this overload only writes to the log.
        val finalText: String = FormulaTextFormatter.format(text)
        Logger2.debug(
            TAG, "[startTtsStream] taskId=$taskId conversationId=$conversationId audioTtsConfig=$audioTtsConfig payloadExtParams=$payloadExtParams " +
                    "audioTtsListener=$audioTtsListener"
        )
        Logger2.info(
            TAG,
            "[startTtsStream] \n originText=$text \n finalText =${finalText}"
        )

        // Same focus wiring as startTts: prepare resumes, start cancels this taskId, release
        // pauses.
        val acquireSuccess = audioFocusManager.acquireAudioFocus(object :
            AudioStateListener {
            override fun prepare() {
                Logger2.debug(TAG, "[startTtsStream-IAudioFocusListener] onAudioFocusGain")
                resumeTts()
            }

            override fun start() {
                Logger2.debug(TAG, "[startTtsStream-IAudioFocusListener] onAudioFocusLoss")
                cancelTts(taskId)
            }

            override fun release() {
                Logger2.debug(TAG, "[startTtsStream-IAudioFocusListener] onAudioFocusLossTransient")
                pauseTts()
            }

        })

        // Same failure contract as startTts: a synchronous onError with -10000 and no tracked
        // event or engine task.
        if (acquireSuccess.not()) {
            Logger2.error( TAG, "[startTtsStream] acquire audio focus failed")
            val ttsSession = TtsSession(taskId = taskId, extraMap = null)
            audioTtsListener?.onError(ttsSession.apply {
                errorCode = -10000
                errorMsg = "acquire audio focus failed"
            })
            return
        }
        TutorEventTracker.trackEvent("apm_tts_engine_start", JSONObject().apply {
            put("useAudio", "1")
            put("scene", audioTtsConfig?.scene ?: ChatScene.Unknown.pageName)
        })
        // The speaker id uses the same fallback as startTts. The listener given here is the only
        // one attached to the stream, since appendTtsStream and finishTtsStream pass none.
        FlowTtsClient2.startTtsStream(
                taskId,
                conversationId,
                finalText,
                audioTtsConfig?.takeIf { it.speakerId.isNullOrEmpty().not() }?.speakerId
                    ?: SpeakerIdHolder.speakerId,
                TtsStreamType.START,
                null,
                taskId,
                audioTtsConfig.buildExtra(),
                listener = object : ITtsListener {
                    override fun onEvent(
                        event: TtsEventEnum,
                        customErrorMsg: String,
                        customErrorCode: Int,
                        ext: String
                    ) {
                        Logger2.debug(
                            TAG,
                            "[startTtsStream-ITtsListener] onEvent event=$event customErrorMsg=$customErrorMsg customErrorErrorCode=$customErrorCode"
                        )
                        if (event == TtsEventEnum.TTS_FIRST_PACKAGE) {
                            AudioExecutors.mainHandler
                                .post { dispatchFirstPackage(taskId, audioTtsListener) }
                        }
                    }

                    // As in startTts, this taskId is the engine-reported one and shadows the outer
                    // taskId used for first-package sessions.
                    override fun onLifeStateChange(
                        lifeState: TtsLifeState,
                        taskId: String?,
                        extraMap: Map<String, String>?
                    ) {
                        Logger2.debug(
                            TAG,
                            "[startTtsStream-ITtsListener] onLifeStateChange lifeState=$lifeState taskId=$taskId extraMap=$extraMap"
                        )
                        // Hops to the main thread so listener calls and focus release happen
                        // there, in arrival order.
                        AudioExecutors.mainHandler.post {
                            dispatchLifeState(
                                audioTtsListener,
                                lifeState,
                                taskId,
                                extraMap,
                                audioTtsConfig
                            )
                        }
                    }

                    private fun dispatchFirstPackage(
                        taskId: String,
                        audioTtsListener: TtsListener?
                    ) {
                        val ttsSession = TtsSession(taskId = taskId)
                        audioTtsListener?.onFirstPackage(ttsSession)
                    }


                    private fun dispatchLifeState(
                        audioTtsListener: TtsListener?,
                        lifeState: TtsLifeState,
                        taskId: String?,
                        extraMap: Map<String, String>?,
                        audioTtsConfig: AudioTtsConfig? = null
                    ) {
                        handleLifeState(
                            audioTtsListener,
                            lifeState,
                            taskId,
                            extraMap,
                            audioTtsConfig
                        )
                    }

                    override fun onStateChange(ttsState: TtsState) {
                        Logger2.debug(
                            TAG,
                            "[startTtsStream-ITtsListener] onStateChange state=$ttsState"
                        )
                    }

                    override fun onAudioData(
                        data: ByteArray,
                        isEnd: Boolean
                    ) {
                    }
                }
            )
    }

    /**
     * Maps one engine lifecycle state to the matching TtsListener callback, building a fresh
     * TtsSession with the reported taskId and extraMap. When reached through the start listeners
     * it runs on the main thread. States not listed fall to the empty else branch and are dropped.
     */
    fun handleLifeState(
        audioTtsListener: TtsListener?,
        lifeState: TtsLifeState,
        taskId: String?,
        extraMap: Map<String, String>?,
        audioTtsConfig: AudioTtsConfig? = null
    ) {
        when (lifeState) {
            TtsLifeState.TTS_START -> {
                val ttsSession = TtsSession(taskId = taskId, extraMap = extraMap)
                audioTtsListener?.onStart(ttsSession)
            }

            TtsLifeState.TTS_PAUSE -> {
                val ttsSession = TtsSession(taskId = taskId, extraMap = extraMap)
                audioTtsListener?.onPause(ttsSession)
            }

            TtsLifeState.TTS_RESUME -> {
                val ttsSession = TtsSession(taskId = taskId, extraMap = extraMap)
                audioTtsListener?.onResume(ttsSession)
            }

            TtsLifeState.TTS_STOP -> {
                val ttsSession = TtsSession(taskId = taskId, extraMap = extraMap)
                // A stop whose extraMap has scene_from equal to TtsStopType.USER_CANCEL.type
                // becomes onCancel. A null map, a missing key or any other value becomes onStop.
                if (extraMap?.get("scene_from") == TtsStopType.USER_CANCEL.type) {
                    audioTtsListener?.onCancel(ttsSession)
                } else {
                    audioTtsListener?.onStop(ttsSession)
                }
                // Focus is given back on every stop, cancelled or not; TTS_FINISH_PLAYING does not
                // release it.
                audioFocusManager.releaseAudioFocus()
            }

            TtsLifeState.TTS_START_PLAYING -> {
                val ttsSession = TtsSession(taskId = taskId, extraMap = extraMap)
                audioTtsListener?.onStartPlay(ttsSession)
            }

            TtsLifeState.TTS_FINISH_PLAYING -> {
                val ttsSession = TtsSession(taskId = taskId, extraMap = extraMap)
                audioTtsListener?.onFinishPlay(ttsSession)
            }

            TtsLifeState.TTS_ERROR -> {
                val ttsSession = TtsSession(taskId = taskId, extraMap = extraMap)
                // error_code is parsed leniently: "1002" gives 1002, while a null map, missing key
                // or non-numeric value such as "abc" gives 0. error_msg defaults to "".
                val errorCode = extraMap?.get("error_code")?.toIntOrNull() ?: 0
                val errorMsg = extraMap?.get("error_msg") ?: ""
                audioTtsListener?.onError(ttsSession.apply {
                    this.errorCode = errorCode
                    this.errorMsg = errorMsg
                })
                // Released after the listener has been told. The tracked error then uses the same
                // code and message the caller received.
                audioFocusManager.releaseAudioFocus()
                TutorEventTracker.trackEvent("apm_tts_engine_error", JSONObject().apply {
                    put("errNo", errorCode)
                    put("error", errorMsg)
                    put("useAudio", "1")
                    put("scene", audioTtsConfig?.scene ?: ChatScene.Unknown.pageName)
                })
                Logger2.error( TAG, "apm_tts_engine_error errorCode=$errorCode errorMsg=$errorMsg")
            }

            else -> {

            }
        }
    }

    /**
     * 尾加方式追加流式语音合成文本
     */
    fun appendTtsStream(taskId: String, text: String) {
        // Formatted the same way as startTtsStream's text; this method accepts no
        // payloadExtParams.
        val finalText = FormulaTextFormatter.format(text)
        Logger2.info( TAG,
            "[appendTtsStream] taskId=$taskId \n originText=$text \n finalText =${finalText}"
        )

        // Sends an APPEND chunk with empty conversation and speaker strings and no listener or
        // extra JSON. It neither acquires audio focus nor registers callbacks; only startTtsStream
        // sets those up.
        FlowTtsClient2.startTtsStream(
            taskId, "", finalText, "",
            TtsStreamType.APPEND, msgId = taskId
        )
    }

    /**
     * 结束流式语音合成任务
     */
    fun finishTtsStream(taskId: String) {
        Logger2.debug( TAG, "[finishTtsStream] taskId=$taskId")
        // The END chunk carries empty text and keys on the same taskId as the stream. Audio focus
        // is not released here; that waits for a TTS_STOP or TTS_ERROR state in handleLifeState.
        FlowTtsClient2.startTtsStream(
            taskId, "", "", "",
            TtsStreamType.END, msgId = taskId
        )
    }

    /**
     * 取消语音合成任务
     * @param taskId 待取消的语音合成任务id
     */
    fun cancelTts(taskId: String) {
        // Also called by the start focus callback in both start paths, always with an empty
        // reason. It does not release focus itself; that happens in handleLifeState on TTS_STOP or
        // TTS_ERROR.
        Logger2.debug( TAG, "[cancelTts] taskId=$taskId")
        FlowTtsClient2.cancelTts(taskId, reason = "")
    }

    /**
     * 中断所有语音合成任务
     */
    fun cancelAllTts() {
        // Takes no taskId and passes an empty argument. Like cancelTts, it leaves focus release to
        // handleLifeState.
        Logger2.debug( TAG, "[cancelAllTts]")
        FlowTtsClient2.interruptTts("")
    }
}
