/*
 * Runs one text-to-speech session on a SAMICore, either taken from SamiConnectionPool or newly
 * created, and turns its callbacks into TtsListener events and life-state changes. start() only
 * stores the config and tracer. stop() opens the session when the state is TTS_STOPPED: it marks
 * the session active, binds the core callback through bindListener() and asks TaskGenerator to
 * start TTS. Audio arrives in TTSResponse callbacks and goes to the listener, a shared content
 * flow and the audio session component. Task and session failures, finished or canceled sessions
 * and the handled socket errors end in cancel(), which either returns a pooled core with its last
 * connect status or releases a private core on a background executor.
 */
package com.valreria.audio.audiov3.task.sami

import com.google.gson.Gson
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.config.BusinessTypeEnum
import com.valreria.audio.audiov3.config.ConnectStatusEnum
import com.valreria.audio.audiov3.config.NetworkStatus
import com.valreria.audio.audiov3.config.task.LegacyAudioTaskConfig
import com.valreria.audio.audiov3.config.task.sami.tts.SamiTtsConfig
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.task.sami.SamiDescriber.describeBlock
import com.valreria.audio.audiov3.task.sami.SamiDescriber.describeCore
import com.valreria.audio.audiov3.task.tts.TtsErrorType
import com.valreria.audio.audiov3.task.tts.TtsEventEnum
import com.valreria.audio.audiov3.task.tts.TtsLifeState
import com.valreria.audio.audiov3.task.tts.TtsListener
import com.valreria.audio.audiov3.task.tts.TtsState
import com.valreria.audio.audiov3.task.tts.TtsStreamType
import com.valreria.audio.audiov3.task.tts.TtsTask
import com.valreria.audio.audiov3.tracing.TtsTracer
import com.valreria.audio.helper.AudioExecutors
import com.valreria.audio.helper.SpeechAlignmentParser
import com.valreria.audio.helper.describeEvent
import com.valreria.audio.helper.normalizeEnd
import com.valreria.audio.cache.TtsEventFlows
import com.valreria.audio.timing.trace.SpeechTimingRecorder
import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.enums.SAMICoreDataType
import com.alroren.audiosdk.structures.SAMICoreServerEvent
import com.alroren.audiosdk.structures.SAMICoreWebSocketConnectionEvent
import java.util.concurrent.locks.ReentrantLock

class SamiTtsTask : TtsTask {
    private val tag = "TtsTask"
    private var listener: TtsListener? = null
    var config: SamiTtsConfig? = null

    private var audioParams: TtsTracer? = null
    /**
     * Cleared after the first TTSResponse chunk that is forwarded while TTS_STARTED, so TTS_START
     * and TTS_FIRST_PACKAGE fire once for this task object.
     */
    private var isFirstPackage = true // 当且仅当开始播放收到第一包数据、发送首包埋点
    /**
     * True when startSession() got its core from SamiConnectionPool. It selects the recycle path
     * in cancel() and decides whether WEB_SOCKET_CONNECTION_FAIL is reported.
     */
    private var reusedCore = false
    private var state = TtsState.TTS_STOPPED
    /**
     * Returned by toString(), so every log that interpolates $this carries the task id. It stays
     * "taskId: null" until start() receives a SamiTtsConfig.
     */
    private var description: String = "taskId: null"
    /**
     * Set from the SDK callbacks, and from the pool when a core is reused. Its last value is
     * handed to SamiConnectionPool.recycle() when a pooled core is returned.
     */
    private var connectStatus = ConnectStatusEnum.DISABLE
    /**
     * While false, the terminal and socket-state callbacks return early, so late events from the
     * same core do not call cancel() again or report a second error.
     */
    private var sessionActive = true  // 每次start置为true；cancel()置false
    /**
     * Volatile because cancel() sets it to null on an executor thread while SDK callbacks and
     * caller threads still read it.
     */
    @Volatile
    var sami: SAMICore? = null
    /**
     * Reentrant, which lets stop() hold it while calling startSession(), which locks it again.
     */
    private var lock: ReentrantLock? = ReentrantLock()
    /**
     * Used only to fold runs of identical non-failure callbacks into a single log line; see the
     * repeat counting in bindListener().
     */
    private var lastEventType: SAMICoreCallBackEventType? = null
    private var repeatCount = 0

    override fun setVolume(volume: Int) {
        super.setVolume(volume)
    }

    override fun toString(): String {
        return description
    }

    override fun setListener(listener: TtsListener) {
        this.listener = listener
    }

    override fun getListener(): TtsListener? {
        return this.listener
    }

    /**
     * Acts only from TTS_STOPPED: it opens a session, asks TaskGenerator to start TTS and reports
     * TTS_STARTED. A call made while already started only logs.
     */
    override fun stop() {
        lock?.lock()
        if (state == TtsState.TTS_STOPPED) {
            AudioLog.d(tag, "$this config $config${describeCore(sami)}")
            // Set before startSession() binds the callback, so events from the new core pass the
            // sessionActive checks.
            sessionActive = true
            startSession()
            TaskGenerator.startTts(config, sami)
            state = TtsState.TTS_STARTED
            listener?.onStateChange(state)
        } else {
            AudioLog.d(tag, "$this has started${describeCore(sami)}")
        }
        lock?.unlock()
    }

    /**
     * Changes only the state, without the lock and without touching the core. Later TTSResponse
     * audio is no longer passed to the listener or the content flow, but it is still sent to the
     * audio session component.
     */
    override fun pause() {
        if (state == TtsState.TTS_STARTED) {
            state = TtsState.TTS_STOPPED
            listener?.onStateChange(state)
        } else {
            AudioLog.d(tag, "$this has stopped${describeCore(sami)}")
        }
    }

    /**
     * From TTS_STARTED, reports TTS_STOPPED and has TaskGenerator cancel the SDK session for this
     * task id. It holds the lock so this does not interleave with startSession() or the TTSEnded
     * finish.
     */
    override fun resume() {
        lock?.lock()
        if (state == TtsState.TTS_STARTED) {
            state = TtsState.TTS_STOPPED
            listener?.onStateChange(state)
            TaskGenerator.cancelSession(config?.taskId, sami)
        } else {
            AudioLog.d(tag, "$this has stopped${describeCore(sami)}")
        }
        lock?.unlock()
    }

    override fun appendText(ttsStreamType: TtsStreamType, streamText: String) {
    }

    /**
     * A config of any other type is ignored, leaving the previous config and description. The
     * tracer is stored and forwarded to the listener only when it is non-null.
     */
    override fun start(config: LegacyAudioTaskConfig, tracer: TtsTracer?) {
        if (config is SamiTtsConfig) {
            this.config = config
            description = "taskId: ${config.taskId ?: "null"}"
        }
        this.audioParams = tracer
        tracer?.let {
            listener?.setTracer(tracer)
        }
    }

    override fun getTracerConfig(): SamiTtsConfig? {
        return config
    }

    /**
     * The status is always recorded. Only the log is skipped when no core is bound, as with the
     * DISABLE reset before the first core is assigned.
     */
    private fun setConnectStatus(connectStatus: ConnectStatusEnum) {
        this.connectStatus = connectStatus
        if (sami == null) return
        AudioLog.d(tag, "$this connectStatusEnum: $connectStatus${describeCore(sami)}")
    }

    private fun startSession() {
        lock?.lock()
        setConnectStatus(ConnectStatusEnum.DISABLE)
        // A non-null result means a pooled core is reused. Null means a private core is created
        // and connected here.
        val core: SAMICore? = SamiConnectionPool.acquire()
        val questionId = config?.chatExtParams?.get("question_id")
        if (core != null) {
            reusedCore = true
            // A pooled core takes the pool's connect status rather than keeping the DISABLE just
            // set.
            connectStatus = SamiConnectionPool.connectStatus
            sami = core
            AudioRegistry.traceReporter?.runInSpan(config?.messageId, questionId) { traceId: String?, spanId: String? ->
                TaskGenerator.setTraceSpanInfo(
                    sami,
                    traceId,
                    spanId
                )
            }
            AudioLog.d(tag, "$this startSession use main task${describeCore(sami)}")
        } else {
            reusedCore = false
            sami = SAMICore()
            AudioLog.d(tag, "$this startSession use new task${describeCore(sami)}")
            // For a new core, the trace span info is applied inside the callback given to
            // initTaskConnect instead of right away.
            TaskGenerator.initTaskConnect(config?.samiConfig, sami, callback@{
                AudioRegistry.traceReporter?.runInSpan(
                    config?.messageId, questionId,
                ) { traceId, spanId ->
                    TaskGenerator.setTraceSpanInfo(
                        sami,
                        traceId,
                        spanId
                    )
                }
            })
        }
        // The handler is bound before TaskGenerator.startSession, so events raised by starting the
        // session reach it.
        bindListener()
        val traceContext = AudioRegistry.traceReporter?.getSpanContext(config?.messageId)
        TaskGenerator.startSession(
            BusinessTypeEnum.TTS_BY_MSG_ID,
            config?.samiConfig,
            null,
            this.config,
            sami,
            traceContext
        )
        lock?.unlock()
    }

    /**
     * Installs the single callback that drives state, status and listener events for the current
     * core. It replaces any handler the core already had, so a pooled core reports to this task.
     */
    private fun bindListener() {
        sami?.setListener { eventType, block ->
            if (eventType == SAMICoreCallBackEventType.TaskFailed ||
                eventType == SAMICoreCallBackEventType.SessionFailed) {
                AudioLog.e(tag, "$this onMessageReceived eventType: $eventType${describeBlock(block)}${describeCore(sami)}")
            } else {
                // Runs of the same event type are counted instead of logged. Example: five
                // TTSResponse callbacks followed by TTSSentenceEnd log the first TTSResponse,
                // count the next four, then log TTSSentenceEnd with "skip repeat TTSResponse 4".
                // Failure events are always logged and leave the counter untouched.
                if (lastEventType == eventType) {
                    repeatCount++
                } else {
                    if (repeatCount > 0) {
                        AudioLog.d(tag, "$this onMessageReceived eventType: $eventType${describeBlock(block)}${describeCore(sami)}, skip repeat $lastEventType $repeatCount")
                    } else {
                        AudioLog.d(tag, "$this onMessageReceived eventType: $eventType${describeBlock(block)}${describeCore(sami)}")
                    }
                    repeatCount = 0
                }
            }
            // Only server-event blocks carry a SAMICoreServerEvent in audioData[0]. For any other
            // block, event is null and TTSResponse forwards no audio.
            val event = if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                block.audioData[0] as SAMICoreServerEvent
            } else {
                null
            }
            when(eventType) {
                SAMICoreCallBackEventType.TaskStarted -> {
                    setConnectStatus(ConnectStatusEnum.ENABLE)
                }

                SAMICoreCallBackEventType.TaskFailed -> {
                    // cancel() runs before the failure is reported, so sessionActive is already
                    // false if the listener reacts synchronously.
                    if (!sessionActive) return@setListener
                    setConnectStatus(ConnectStatusEnum.DISABLE)
                    cancel()
                    // A server event adds its status code and text to both the event and the error
                    // map. Without one, only scene_from is reported.
                    if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                        val statusEvent = block.audioData[0] as SAMICoreServerEvent
                        listener?.onEvent(TtsEventEnum.TTS_TASK_FAILED, statusEvent.statusText, statusEvent.statusCode)
                        listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            config?.taskId,
                            mutableMapOf<String, String>().apply {
                                put("scene_from", TtsErrorType.TTS_TASK_FAILED.type)
                                put("error_code", statusEvent.statusCode.toString())
                                put("error_msg", statusEvent.statusText.orEmpty())
                            }
                        )
                    } else {
                        listener?.onEvent(TtsEventEnum.TTS_TASK_FAILED)
                        listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            config?.taskId,
                            mutableMapOf<String, String>().apply {
                                put("scene_from", TtsErrorType.TTS_TASK_FAILED.type)
                            }
                        )
                    }
                    // Reported in the same way after TaskFailed, SessionFailed and TTSEnded.
                    AudioRegistry.audioComponents?.session?.configure(config)
                    reportSessionEvent(config?.messageId, eventType.value, "task_failed")
                }

                SAMICoreCallBackEventType.ChatResponse -> {
                    listener?.onEvent(TtsEventEnum.CHAT_RESPONSE)
                }

                SAMICoreCallBackEventType.SessionStarted -> {
                    // The status goes to DISABLE while a session is running and back to ENABLE
                    // when it finishes, is canceled or fails. So a core recycled mid-session is
                    // passed on as DISABLE.
                    setConnectStatus(ConnectStatusEnum.DISABLE)
                    listener?.onEvent(TtsEventEnum.TTS_SESSION_STARTED)
                    AudioRegistry.audioComponents?.session?.finish(config?.taskId, config?.messageId)
                }

                // Finished and canceled sessions both recycle or release the core through cancel()
                // and end the trace span, differing only in the reason string.
                SAMICoreCallBackEventType.SessionFinished -> {
                    if (!sessionActive) return@setListener
                    setConnectStatus(ConnectStatusEnum.ENABLE)
                    cancel()
                    reportSessionEvent(config?.messageId, eventType.value, "session_finished")
                }

                SAMICoreCallBackEventType.SessionCanceled -> {
                    if (!sessionActive) return@setListener
                    setConnectStatus(ConnectStatusEnum.ENABLE)
                    cancel()
                    reportSessionEvent(config?.messageId, eventType.value, "session_canceled")
                }

                // Unlike TaskFailed, the status becomes ENABLE here before cancel(), so a pooled
                // core goes back to the pool marked ENABLE.
                SAMICoreCallBackEventType.SessionFailed -> {
                    if (!sessionActive) return@setListener
                    setConnectStatus(ConnectStatusEnum.ENABLE)
                    cancel()
                    if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                        val statusEvent = block.audioData[0] as SAMICoreServerEvent
                        listener?.onEvent(TtsEventEnum.TTS_SESSION_FAILED, statusEvent.statusText, statusEvent.statusCode)
                        listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            config?.taskId,
                            mutableMapOf<String, String>().apply {
                                put("scene_from", TtsErrorType.TTS_SESSION_FAILED.type)
                                put("error_code", statusEvent.statusCode.toString())
                                put("error_msg", statusEvent.statusText.orEmpty())
                            }
                        )
                    } else {
                        listener?.onEvent(TtsEventEnum.TTS_SESSION_FAILED)
                        listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            config?.taskId,
                            mutableMapOf<String, String>().apply {
                                put("scene_from", TtsErrorType.TTS_SESSION_FAILED.type)
                            }
                        )
                    }
                    AudioRegistry.audioComponents?.session?.configure(config)
                    reportSessionEvent(config?.messageId, eventType.value, "session_failed")
                }

                SAMICoreCallBackEventType.TTSSentenceStart -> {
                    AudioLog.d(tag, "TTSSentenceStart data=${normalizeEnd(Gson().toJson(block))}")
                    listener?.onEvent(TtsEventEnum.TTS_SENTENCE_START)
                }

                SAMICoreCallBackEventType.TTSResponse -> {
                    AudioLog.d(tag, "TTSResponse data=${Gson().toJson(block)}")
                    // Audio is forwarded only while TTS_STARTED and only when the block actually
                    // held a server event with binary data.
                    if (state == TtsState.TTS_STARTED && event?.binaryData != null) {
                        if (isFirstPackage){
                            listener?.onLifeStateChange(TtsLifeState.TTS_START, config?.taskId)
                            listener?.onEvent(TtsEventEnum.TTS_FIRST_PACKAGE)
                            isFirstPackage = false
                            SpeechTimingRecorder.markTtsFirstPkg(this.config?.messageId ?: "")
                        }
                        listener?.onAudioData(event.binaryData, false)
                        TtsEventFlows.contentFlow.tryEmit(event.binaryData)
                    }
                    // Called for every TTSResponse regardless of state, so the data passed here
                    // may be null.
                    AudioRegistry.audioComponents?.session?.sendTaggedAudio(
                        config?.taskId,
                        config?.messageId,
                        event?.binaryData,
                    )
                }

                SAMICoreCallBackEventType.TTSSentenceEnd -> {
                    AudioLog.d(tag, "TTSSentenceEnd data=${Gson().toJson(block)}")
                    // A null parse result becomes an empty string, so the listener always receives
                    // a non-null message.
                    val speechAlignment = SpeechAlignmentParser.parseSpeechAlignment(block) ?: ""
                    listener?.onEvent(
                        event = TtsEventEnum.TTS_SENTENCE_END,
                        message = speechAlignment
                    )
                }

                // Does not call cancel(). It only finishes the SDK session under the lock and
                // reports TTS_END, so the core stays bound until a later terminal callback or an
                // explicit cancel.
                SAMICoreCallBackEventType.TTSEnded -> {
                    setConnectStatus(ConnectStatusEnum.DISABLE)
                    lock?.lock()
                    TaskGenerator.finishSession2(config?.taskId, sami)
                    lock?.unlock()
                    listener?.onEvent(TtsEventEnum.TTS_END)
                    AudioRegistry.audioComponents?.session?.configure(config)
                }

                SAMICoreCallBackEventType.WebSocketStateChanged -> {
                    // The block is assumed to hold a SAMICoreWebSocketConnectionEvent in
                    // audioData[0]. Other socket states are ignored.
                    if (!sessionActive) return@setListener
                    val webSocketEvent = block.audioData[0] as SAMICoreWebSocketConnectionEvent
                    if (webSocketEvent.state == NetworkStatus.WEB_SOCKET_CHANGE_FAIL.code) {
                        handleNetworkError(webSocketEvent.describeEvent())
                        listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            config?.taskId,
                            mutableMapOf<String, String>().apply {
                                put("scene_from", TtsErrorType.WEB_SOCKET_CHANGE_FAIL.type)
                                put("error_code", webSocketEvent.state.toString())
                                put("error_msg", webSocketEvent.textMsg.orEmpty())
                            }
                        )
                    } else if (webSocketEvent.state == NetworkStatus.WEB_SOCKET_CONNECTION_FAIL.code) {
                        // 复用时报错回调
                        if (reusedCore) {
                            handleNetworkError(webSocketEvent.describeEvent())
                            listener?.onLifeStateChange(
                                TtsLifeState.TTS_ERROR,
                                config?.taskId,
                                mutableMapOf<String, String>().apply {
                                    put("scene_from", TtsErrorType.WEB_SOCKET_CONNECTION_FAIL.type)
                                    put("error_code", webSocketEvent.state.toString())
                                    put("error_msg", webSocketEvent.textMsg.orEmpty())
                                }
                            )
                        }
                    }
                }

                else -> {
                }
            }
            // Not reached by the early returns for an inactive session, so those events do not
            // affect repeat counting.
            lastEventType = eventType
        }
    }

    // 错误处理函数
    private fun handleNetworkError(errorMessage: String) {
        setConnectStatus(ConnectStatusEnum.DISABLE)
        val event = TtsEventEnum.TTS_NETWORK_FAILED
        val msg = "${event.massage} $errorMessage"
        listener?.onEvent(event = event, message = msg)
        cancel()
    }

    /**
     * Ends the trace span opened on receive under a fixed name, tagged with the SDK event code and
     * a reason. Nothing is reported when there is no message id.
     */
    private fun reportSessionEvent(
        messageId: String?,
        eventCode: Int?,
        reason: String
    ) {
        if (messageId == null) return
        AudioRegistry.traceReporter?.endSpanFromReceive(
            messageId,
            "tts_subscribe_cmd_to_session_finish",
            eventCode,
            reason
        )
    }
    /**
     * Marks the session inactive first, so any callbacks that follow are ignored. A pooled core is
     * handed back with its current status, while a private core is released on a background
     * executor.
     */
    override fun cancel() {
        sessionActive = false
        if (reusedCore) {
            SamiConnectionPool.recycle(sami, connectStatus)
        } else {
            AudioLog.d(tag, "$this cancel${describeCore(sami)}")
            // The release runs under the lock, so it cannot interleave with a startSession(),
            // resume() cancel or TTSEnded finish that holds the lock. Removing the handler and
            // nulling the core ends all further callbacks for this task.
            AudioExecutors.execute {
                lock?.lock()
                TaskGenerator.stopConnectToNetwork(sami)
                TaskGenerator.releaseHandler(sami)
                setConnectStatus(ConnectStatusEnum.DISABLE)
                sami?.setListener(null)
                this.sami = null
                lock?.unlock()
            }
        }
    }
}
