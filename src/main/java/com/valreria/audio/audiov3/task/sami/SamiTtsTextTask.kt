/*
 * Runs one text-to-speech session over a SAMICore connection, sending text in and passing the
 * resulting events and audio to a TtsListener. startSession either borrows a core from
 * SamiConnectionPool or creates and connects a new SAMICore, then routes its callbacks into the
 * companion's onSamiEvent. Text reaches the core through TaskGenerator, either all at once from
 * stop() using the config's extraTag or in START, APPEND and END steps from appendText.
 * onSamiEvent turns each core callback into listener events, lifecycle changes and connection
 * status, and on finish or failure calls cancel, which returns a pooled core with its last
 * connectStatus or releases an owned one on a background executor. start() must run first so that
 * taskConfig is set.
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
import com.valreria.audio.cache.TtsEventFlows
import com.valreria.audio.helper.AudioExecutors
import com.valreria.audio.helper.SpeechAlignmentParser
import com.valreria.audio.helper.normalizeEnd
import com.valreria.audio.helper.normalizeStart
import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.enums.SAMICoreDataType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent
import com.alroren.audiosdk.structures.SAMICoreWebSocketConnectionEvent
import java.util.concurrent.locks.ReentrantLock

class SamiTtsTextTask : TtsTask {
    /**
     * The accessors are renamed because the property's default getter and setter would have the
     * same JVM signatures as the explicit getListener and setListener overrides below.
     */
    @get:JvmName("getListenerValue")
    @set:JvmName("setListenerValue")
    var listener: TtsListener? = null
        set(listener) {
            // Every assignment is logged, including those made through setListener, together with
            // a description of the current core.
            AudioLog.d(
                tag,
                "$this set listener${SamiDescriber.describeCore(samiCore)}"
            )
            field = listener
        }

    override fun setListener(listener: TtsListener) {
        this.listener = listener
    }

    override fun getListener(): TtsListener? = listener

    /**
     * This is the SamiTtsConfig captured in start, and it is null until start receives one.
     */
    override fun getTracerConfig(): SamiTtsConfig? {
        return taskConfig
    }

    override fun setVolume(volume: Int) {
        super.setVolume(volume)
    }

    /**
     * Returning taskIdText makes every log line that starts with "$this" show the task id.
     */
    override fun toString() = taskIdText
    private var callback: TtsTracer? = null

    /**
     * 是否尚未收到首包音频
     */
    private var firstPackage: Boolean = true

    private val tag = "TtsTextTask"

    /**
     * This field is volatile because core callbacks and the release executor read it. startSession
     * sets it and releaseSession clears it.
     */
    @Volatile
    private var samiCore: SAMICore? = null

    /**
     * The state starts as TTS_STOPPED and becomes TTS_STARTED once a session's text has been sent.
     * pause and resume set it back to TTS_STOPPED. TTSResponse audio reaches the listener only
     * while the state is TTS_STARTED.
     */
    private var state: TtsState = TtsState.TTS_STOPPED

    /**
     * This flag is set to true before each startSession and to false by cancel. While it is false,
     * the WebSocket, TaskFailed, SessionCanceled, SessionFinished and SessionFailed callbacks
     * return early, so late callbacks neither cancel again nor report errors.
     */
    private var sessionActive = true

    /**
     * The lock is reentrant so startSession can take it again while stop or appendText already
     * hold it.
     */
    private val lock = ReentrantLock()

    private var taskConfig: SamiTtsConfig? = null

    /**
     * 错误码可能连续回复，排除日志干扰
     */
    private var repeatCount = 0
    /**
     * Together with repeatCount, this collapses runs of the same event type in the log. For
     * example, three TTSResponse callbacks in a row log only the first one, and the next different
     * event then logs "skip repeat TTSResponse 2" before the count resets to 0.
     */
    private var lastEventType: SAMICoreCallBackEventType? = null

    /**
     * This text is rebuilt in start from taskId and stays "taskId: null" until then.
     */
    private var taskIdText = "taskId: null"

    /**
     * stop() acts only from TTS_STOPPED. It opens a session and sends the config's extraTag as the
     * whole text, or an empty string when extraTag is null. If sendText returns 0, it immediately
     * ends the bidirectional stream and finishes the session, so the text is synthesized in one
     * pass. The state becomes TTS_STARTED whatever sendText returned.
     */
    override fun stop() {
        lock.lock()
        if (state == TtsState.TTS_STOPPED) {
            AudioLog.d(
                tag,
                "$this config $taskConfig${SamiDescriber.describeCore(samiCore)}"
            )
            sessionActive = true
            startSession()
            // A handle of 0 after startSession is treated as a failed start. The lock is released
            // here because the early return skips the unlock at the end.
            if (samiCore?.handle == 0L) {
                AudioLog.e(
                    tag,
                    "start session failed, sami: ${SamiDescriber.describeCore(samiCore)}"
                )
                lock.unlock()
                return
            }
            val ret =
                TaskGenerator.sendText(taskConfig?.taskId, taskConfig?.extraTag ?: "", samiCore, taskConfig)
            if (ret == 0) {
                TaskGenerator.endBidirectionalTts(taskConfig, samiCore)
                TaskGenerator.finishSession2(taskConfig?.taskId, samiCore)
            }
            state = TtsState.TTS_STARTED
            listener?.onStateChange(state)
        } else {
            AudioLog.d(tag, "$this has started${SamiDescriber.describeCore(samiCore)}")
        }
        lock.unlock()
    }

    /**
     * 按流类型开始、追加或结束合成
     */
    override fun appendText(ttsStreamType: TtsStreamType, streamText: String) {
        // The whole call runs under the lock, so chunks from different threads reach the core in
        // the order they acquire it. START opens a session only from TTS_STOPPED and sends the
        // first chunk, APPEND sends chunks only while TTS_STARTED, and END sends an optional last
        // chunk and then closes the stream.
        lock.lock()
        AudioLog.d(
            tag,
            "$this startStream ttsStreamType=$ttsStreamType} taskId=${taskConfig?.taskId} streamText=$streamText"
        )
        when (ttsStreamType) {
            TtsStreamType.START -> {
                // A START while the task is already started is only logged, so it opens no new
                // session and its text is not sent.
                if (state == TtsState.TTS_STOPPED) {
                    sessionActive = true
                    startSession()
                    if (samiCore?.handle == 0L) {
                        AudioLog.e(
                            tag,
                            "$this startStream start session failed, sami=${
                                SamiDescriber.describeCore(
                                    samiCore
                                )
                            }"
                        )
                        lock.unlock()
                        return
                    }
                    // Unlike stop(), START leaves the stream open here so that APPEND and END can
                    // continue it.
                    val ret = TaskGenerator.sendText(
                        taskConfig?.taskId,
                        streamText,
                        samiCore,
                        taskConfig
                    )
                    AudioLog.d(
                        tag,
                        "$this startStream sami${SamiDescriber.describeCore(samiCore)} startPureTextTt=$ret"
                    )
                    state = TtsState.TTS_STARTED
                    listener?.onStateChange(state)
                } else {
                    AudioLog.d(tag, "$this has started${SamiDescriber.describeCore(samiCore)}")
                }
            }

            TtsStreamType.APPEND -> {
                if (state != TtsState.TTS_STARTED) {
                    AudioLog.e(
                        tag,
                        "$this startStream session state not started, sami=${
                            SamiDescriber.describeCore(
                                samiCore
                            )
                        }"
                    )
                } else {
                    // An empty APPEND text is skipped without calling sendText.
                    if (streamText.isNotEmpty()) {
                        val ret = TaskGenerator.sendText(
                            taskConfig?.taskId,
                            streamText,
                            samiCore,
                            taskConfig
                        )
                        AudioLog.d(
                            tag,
                            "$this startStream sami${SamiDescriber.describeCore(samiCore)} startPureTextTt=$ret"
                        )
                    }
                }
            }

            TtsStreamType.END -> {
                if (state != TtsState.TTS_STARTED) {
                    AudioLog.e(
                        tag,
                        "$this startStream start session failed, sami=${
                            SamiDescriber.describeCore(
                                samiCore
                            )
                        }"
                    )
                } else {
                    // An END with empty text still ends the stream and finishes the session. The
                    // state stays TTS_STARTED, so audio that follows still reaches the listener.
                    if (streamText.isNotEmpty()) {
                        val ret = TaskGenerator.sendText(
                            taskConfig?.taskId,
                            streamText,
                            samiCore,
                            taskConfig
                        )
                        AudioLog.d(
                            tag,
                            "$this startStream sami${SamiDescriber.describeCore(samiCore)} startPureTextTt=$ret"
                        )
                    }
                    TaskGenerator.endBidirectionalTts(taskConfig, samiCore)
                    TaskGenerator.finishSession2(taskConfig?.taskId, samiCore)
                }
            }
        }
        lock.unlock()
    }

    /**
     * pause only moves TTS_STARTED to TTS_STOPPED and notifies the listener. It takes no lock and
     * leaves the session running, so later TTSResponse audio skips the listener and contentFlow
     * but is still passed to sendTaggedAudio.
     */
    override fun pause() {
        if (state == TtsState.TTS_STARTED) {
            state = TtsState.TTS_STOPPED
            listener?.onStateChange(state)
        } else {
            AudioLog.d(tag, "$this has stopped${SamiDescriber.describeCore(samiCore)}")
        }
    }

    /**
     * resume makes the same state change as pause and also calls cancelSession on the core under
     * the lock. If the core then reports SessionCanceled, onSamiEvent calls cancel.
     */
    override fun resume() {
        lock.lock()
        if (state == TtsState.TTS_STARTED) {
            state = TtsState.TTS_STOPPED
            listener?.onStateChange(state)
            TaskGenerator.cancelSession(taskConfig?.taskId, samiCore)
        } else {
            AudioLog.d(tag, "$this has stopped${SamiDescriber.describeCore(samiCore)}")
        }
        lock.unlock()
    }

    /**
     * start only stores the config and tracer and makes no connection. A config that is not a
     * SamiTtsConfig leaves taskConfig as it was, which is null on a first call.
     */
    override fun start(
        config: LegacyAudioTaskConfig,
        tracer: TtsTracer?
    ) {
        if (config is SamiTtsConfig) {
            taskConfig = config
            taskIdText = "taskId: ${taskConfig?.taskId ?: "null"}"
        }

        callback = tracer
    }

    /**
     * 连接状态，回收主任务连接时一并交回
     */
    private var connectStatus: ConnectStatusEnum = ConnectStatusEnum.DISABLE

    /**
     * The status is always recorded. Only the log line is skipped when there is no core yet.
     */
    private fun setConnectStatus(connectStatusEnum: ConnectStatusEnum) {
        connectStatus = connectStatusEnum
        if (samiCore == null) {
            return
        }
        AudioLog.d(
            tag,
            "$this connectStatusEnum:$connectStatusEnum${SamiDescriber.describeCore(samiCore)}"
        )
    }

    /**
     * This flag is true when the core came from SamiConnectionPool. It decides whether cancel
     * recycles or releases the core, and whether WEB_SOCKET_CONNECTION_FAIL is reported.
     */
    private var useMainTask = false
    /**
     * The status is first reset to DISABLE. A pooled core then takes the pool's connectStatus and
     * skips initTaskConnect, while a new core is connected with samiConfig. The callback is
     * registered before TaskGenerator.startSession so that it is in place when the session start
     * is requested.
     */
    private fun startSession() {
        lock.lock()
        setConnectStatus(ConnectStatusEnum.DISABLE)
        val task = SamiConnectionPool.acquire()
        if (task != null) {
            useMainTask = true
            connectStatus = SamiConnectionPool.connectStatus
            samiCore = task
            AudioLog.d(
                tag,
                "$this startSession use main task${SamiDescriber.describeCore(samiCore)}"
            )
        } else {
            useMainTask = false
            samiCore = SAMICore()
            AudioLog.d(
                tag,
                "$this startSession use new task${SamiDescriber.describeCore(samiCore)}"
            )
            TaskGenerator.initTaskConnect(taskConfig?.samiConfig, samiCore)
        }
        registerListener()
        TaskGenerator.startSession(
            BusinessTypeEnum.TTS_BY_TEXT,
            taskConfig?.samiConfig,
            null,
            taskConfig,
            samiCore,
            null
        )
        lock.unlock()
    }

    /**
     * This replaces any listener already on the core and hands every callback, together with this
     * task, to the companion's onSamiEvent.
     */
    private fun registerListener() {
        samiCore?.setListener { eventType, data ->
            onSamiEvent(this, eventType, data)
        }
    }

    companion object {
        /**
         * This runs on the core's callback thread and reads the task's fields without the lock,
         * except around finishSession2 for TTSEnded.
         */
        private fun onSamiEvent(
            task: SamiTtsTextTask,
            eventType: SAMICoreCallBackEventType?,
            block: SAMICoreBlock
        ) {
            // TaskFailed and SessionFailed are always logged as errors and never counted as
            // repeats.
            if (eventType == SAMICoreCallBackEventType.TaskFailed ||
                eventType == SAMICoreCallBackEventType.SessionFailed
            ) {
                AudioLog.e(
                    task.tag,
                    "$task onMessageReceived eventType: $eventType ${
                        SamiDescriber.describeBlock(
                            block
                        )
                    }${SamiDescriber.describeCore(task.samiCore)}"
                )
            } else {
                if (task.lastEventType == eventType) {
                    task.repeatCount++
                } else {
                    if (task.repeatCount > 0) {
                        AudioLog.d(
                            task.tag,
                            "$task onMessageReceived eventType: $eventType${
                                SamiDescriber.describeBlock(
                                    block
                                )
                            }${SamiDescriber.describeCore(task.samiCore)}, skip repeat ${task.lastEventType} ${task.repeatCount}"
                        )
                    } else {
                        AudioLog.d(
                            task.tag,
                            "$task onMessageReceived eventType: $eventType${
                                SamiDescriber.describeBlock(
                                    block
                                )
                            }${SamiDescriber.describeCore(task.samiCore)}"
                        )
                    }
                    task.repeatCount = 0
                }
            }
            // A server event exists only for WebSocket server event blocks, taken from the first
            // element of audioData. For any other block it is null, so TTSResponse then passes
            // null binaryData to sendTaggedAudio.
            val event: SAMICoreServerEvent? =
                if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                    block.audioData[0] as SAMICoreServerEvent
                } else {
                    null
                }

            when (eventType) {
                SAMICoreCallBackEventType.ChatResponse -> {
                    task.listener?.onEvent(TtsEventEnum.CHAT_RESPONSE)
                }

                // TTSEnded is not gated by sessionActive. It finishes the session under the lock,
                // reports TTS_END only while the state is still TTS_STARTED, and then reconfigures
                // the session component with taskConfig.
                SAMICoreCallBackEventType.TTSEnded -> {
                    task.setConnectStatus(ConnectStatusEnum.DISABLE)
                    task.lock.lock()
                    TaskGenerator.finishSession2(task.taskConfig?.taskId, task.samiCore)
                    task.lock.unlock()
                    if (task.state == TtsState.TTS_STARTED) {
                        task.listener?.onEvent(TtsEventEnum.TTS_END)
                    }
                    AudioRegistry.audioComponents?.session?.configure(task.taskConfig)
                }

                SAMICoreCallBackEventType.TTSSentenceStart -> {
                    AudioLog.d(
                        task.tag,
                        "TTSSentenceStart data=${normalizeEnd(Gson().toJson(block))}"
                    )
                    task.listener?.onEvent(TtsEventEnum.TTS_SENTENCE_START)
                }

                SAMICoreCallBackEventType.TTSSentenceEnd -> {
                    AudioLog.d(task.tag, "TTSSentenceEnd data=${Gson().toJson(block)}")
                    // A null alignment becomes an empty string and is sent with an empty status
                    // text and a code of 0.
                    val json = SpeechAlignmentParser.parseSpeechAlignment(block)
                    task.listener?.onEvent(
                        TtsEventEnum.TTS_SENTENCE_END,
                        "",
                        0,
                        json ?: ""
                    )
                }

                // Only the first audio chunk this task receives triggers the TTS_START lifecycle
                // change and the TTS_FIRST_PACKAGE event, because firstPackage is cleared right
                // after.
                SAMICoreCallBackEventType.TTSResponse -> {
                    if (task.state == TtsState.TTS_STARTED) {
                        if (event?.binaryData != null) {
                            val value = event.binaryData
                            if (task.firstPackage) {
                                task.listener?.onLifeStateChange(
                                    TtsLifeState.TTS_START,
                                    task.taskConfig?.taskId
                                )
                                task.listener?.onEvent(TtsEventEnum.TTS_FIRST_PACKAGE)
                                task.firstPackage = false
                            }
                            task.listener?.onAudioData(value, false)
                            val flow = TtsEventFlows.contentFlow
                            flow.tryEmit(value)
                        }
                    }
                    // This runs whatever the state is, so tagged audio is forwarded even after
                    // pause.
                    AudioRegistry.audioComponents?.session?.sendTaggedAudio(
                        task.taskConfig?.taskId,
                        task.taskConfig?.messageId,
                        event?.binaryData
                    )
                }

                // WEB_SOCKET_CHANGE_FAIL is always reported, while WEB_SOCKET_CONNECTION_FAIL is
                // reported only for a pooled core. In both cases onNetworkFailed cancels the task
                // before the lifecycle error is sent.
                SAMICoreCallBackEventType.WebSocketStateChanged -> {
                    if (!task.sessionActive) {
                        return
                    }
                    val data = block.audioData[0] as SAMICoreWebSocketConnectionEvent
                    if (data.state == NetworkStatus.WEB_SOCKET_CHANGE_FAIL.code) {
                        task.onNetworkFailed()
                        task.listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            task.taskConfig?.taskId,
                            mutableMapOf(
                                "scene_from" to TtsErrorType.WEB_SOCKET_CHANGE_FAIL.type,
                                "error_code" to data.state.toString(),
                                "error_msg" to (data.textMsg ?: "")
                            )
                        )
                    } else if (data.state == NetworkStatus.WEB_SOCKET_CONNECTION_FAIL.code) {
                        if (task.useMainTask) {
                            task.onNetworkFailed()
                            task.listener?.onLifeStateChange(
                                TtsLifeState.TTS_ERROR,
                                task.taskConfig?.taskId,
                                mutableMapOf(
                                    "scene_from" to TtsErrorType.WEB_SOCKET_CONNECTION_FAIL.type,
                                    "error_code" to data.state.toString(),
                                    "error_msg" to (data.textMsg ?: "")
                                )
                            )
                        }
                    }
                }

                // Marking the connection ENABLE here means a later cancel hands a pooled core back
                // as usable.
                SAMICoreCallBackEventType.TaskStarted -> {
                    task.setConnectStatus(ConnectStatusEnum.ENABLE)
                }

                // The status is set to DISABLE before cancel, so a pooled core goes back to the
                // pool marked disabled. The error code and message come from the server event when
                // one is present.
                SAMICoreCallBackEventType.TaskFailed -> {
                    if (!task.sessionActive) {
                        return
                    }
                    task.setConnectStatus(ConnectStatusEnum.DISABLE)
                    task.cancel()
                    if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                        val data = block.audioData[0] as SAMICoreServerEvent
                        task.listener?.onEvent(
                            TtsEventEnum.TTS_TASK_FAILED,
                            data.statusText,
                            data.statusCode
                        )
                        task.listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            task.taskConfig?.taskId,
                            mutableMapOf(
                                "scene_from" to TtsErrorType.TTS_TASK_FAILED.type,
                                "error_code" to data.statusCode.toString(),
                                "error_msg" to data.statusText
                            )
                        )
                    } else {
                        task.listener?.onEvent(TtsEventEnum.TTS_TASK_FAILED)
                        task.listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            task.taskConfig?.taskId,
                            mutableMapOf(
                                "scene_from" to TtsErrorType.TTS_TASK_FAILED.type
                            )
                        )
                    }
                    AudioRegistry.audioComponents?.session?.configure(task.taskConfig)
                }

                // The status is marked ENABLE before cancel, so a pooled core is recycled as
                // reusable.
                SAMICoreCallBackEventType.SessionCanceled -> {
                    if (!task.sessionActive) {
                        return
                    }
                    task.setConnectStatus(ConnectStatusEnum.ENABLE)
                    task.cancel()
                }

                // As with SessionCanceled, a normally finished session returns a pooled core
                // marked ENABLE.
                SAMICoreCallBackEventType.SessionFinished -> {
                    if (!task.sessionActive) {
                        return
                    }
                    task.setConnectStatus(ConnectStatusEnum.ENABLE)
                    task.cancel()
                }

                // Unlike TaskFailed, a session failure recycles a pooled core marked ENABLE before
                // the error is reported.
                SAMICoreCallBackEventType.SessionFailed -> {
                    if (!task.sessionActive) {
                        return
                    }
                    task.setConnectStatus(ConnectStatusEnum.ENABLE)
                    task.cancel()
                    if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                        val data = block.audioData[0] as SAMICoreServerEvent
                        task.listener?.onEvent(
                            TtsEventEnum.TTS_SESSION_FAILED,
                            data.statusText,
                            data.statusCode
                        )
                        task.listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            task.taskConfig?.taskId,
                            mutableMapOf(
                                "scene_from" to TtsErrorType.TTS_SESSION_FAILED.type,
                                "error_code" to data.statusCode.toString(),
                                "error_msg" to data.statusText
                            )
                        )
                    } else {
                        task.listener?.onEvent(TtsEventEnum.TTS_SESSION_FAILED)
                        task.listener?.onLifeStateChange(
                            TtsLifeState.TTS_ERROR,
                            task.taskConfig?.taskId,
                            mutableMapOf(
                                "scene_from" to TtsErrorType.TTS_SESSION_FAILED.type
                            )
                        )
                    }
                    AudioRegistry.audioComponents?.session?.configure(task.taskConfig)
                }

                // The status is DISABLE while a session runs, and the session component is told to
                // finish for this task id and message id.
                SAMICoreCallBackEventType.SessionStarted -> {
                    task.setConnectStatus(ConnectStatusEnum.DISABLE)
                    task.listener?.onEvent(TtsEventEnum.TTS_SESSION_STARTED)
                    AudioRegistry.audioComponents?.session?.finish(
                        task.taskConfig?.taskId,
                        task.taskConfig?.messageId
                    )
                }

                else -> {}
            }
            // This is updated for every event that reaches the end, including failures. The early
            // returns for inactive sessions skip it, so the repeat count ignores those callbacks.
            task.lastEventType = eventType
        }

        /**
         * This stops the network, releases the handler, detaches the callback and clears samiCore
         * under the lock. After that, the handle checks in stop and appendText see no old core
         * until startSession creates a new one.
         */
        private fun releaseSession(task: SamiTtsTextTask) {
            task.lock.lock()
            TaskGenerator.stopConnectToNetwork(task.samiCore)
            TaskGenerator.releaseHandler(task.samiCore)
            task.setConnectStatus(ConnectStatusEnum.DISABLE)
            task.samiCore?.setListener(null)
            task.samiCore = null
            task.lock.unlock()
        }
    }

    /**
     * The status is set to DISABLE before cancel, so a pooled core returns to the pool disabled
     * after a network failure.
     */
    private fun onNetworkFailed() {
        setConnectStatus(ConnectStatusEnum.DISABLE)
        listener?.onEvent(TtsEventEnum.TTS_NETWORK_FAILED)
        cancel()
    }

    /**
     * sessionActive is cleared first so that callbacks arriving afterward return early. The method
     * takes no lock and leaves state unchanged. A pooled core is recycled with the current
     * connectStatus and stays referenced in samiCore, while an owned core is released on
     * AudioExecutors, which keeps the teardown off the core's callback thread.
     */
    override fun cancel() {
        sessionActive = false
        // 从主链接池中拿，则先回收
        if (useMainTask) {
            SamiConnectionPool.recycle(samiCore, connectStatus)
        } else {
            AudioLog.d(tag, "$this release${SamiDescriber.describeCore(samiCore)}")
            AudioExecutors.execute {
                releaseSession(this)
            }
        }
    }
}
