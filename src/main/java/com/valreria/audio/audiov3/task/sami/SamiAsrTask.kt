/*
 * Drives one speech-recognition session over a SAMICore connection. start() takes a core from the
 * shared pool, or builds a new one when mode is 2 or the pool gives none. It binds a callback
 * listener and opens a session, then feedAudio() streams chunks into that session, and stop() or
 * cancel() ends it. Every core callback enters onCoreEvent, which turns it into listener events,
 * AsrResultData results and life-state changes, and releases the core once the task or session
 * ends. Text from non-interim responses builds up in concatText and is delivered after ASREnded.
 * With audio upload enabled, delivery waits for both ASREnded and AudioUploadEnded, paired through
 * uploadState.
 */
package com.valreria.audio.audiov3.task.sami

import android.os.SystemClock
import com.google.gson.Gson
import com.valreria.audio.asr.reporter.AsrSessionMetrics
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.config.BusinessTypeEnum
import com.valreria.audio.audiov3.config.ConnectStatusEnum
import com.valreria.audio.audiov3.config.NetworkStatus
import com.valreria.audio.audiov3.config.task.sami.asr.AsrConfig
import com.valreria.audio.audiov3.config.task.sami.asr.AsrResultData
import com.valreria.audio.audiov3.config.task.sami.asr.AsrResultState
import com.valreria.audio.audiov3.config.task.sami.asr.ReportType
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.task.asr.AsrErrorType
import com.valreria.audio.audiov3.task.asr.AsrEventEnum
import com.valreria.audio.audiov3.task.asr.AsrLifeState
import com.valreria.audio.audiov3.task.asr.AsrListener
import com.valreria.audio.audiov3.task.asr.AsrResultValue
import com.valreria.audio.audiov3.task.asr.AsrState
import com.valreria.audio.audiov3.task.asr.AsrStopType
import com.valreria.audio.audiov3.task.asr.AsrTask
import com.valreria.audio.audiov3.task.asr.sami.data.SamiAsrDataBin
import com.valreria.audio.helper.AudioExecutors
import com.valreria.audio.helper.normalizeEnd
import com.valreria.audio.helper.normalizeStart
import com.valreria.audio.helper.describeEvent
import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.SAMICoreCallBackListener
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.enums.SAMICoreDataType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent
import com.alroren.audiosdk.structures.SAMICoreWebSocketConnectionEvent
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject

/**
 * taskId keys TaskGenerator calls, trace spans and life-state callbacks, while results carry
 * asrData?.taskId, so the two can differ when the config holds another id.
 */
class SamiAsrTask(val taskId: String) : AsrTask {
    private val tag = "AsrTask"

    /**
     * Set in startSession and set to null in release only when the core is not shared; callbacks
     * and posted tasks read it, so it is volatile.
     */
    @Volatile
    var core: SAMICore? = null

    /**
     * Held around every TaskGenerator call that touches the core, so writes, end, cancel, finish
     * and release do not interleave; stop and feedAudio also hold the object monitor.
     */
    private val lock = ReentrantLock()

    /**
     * Wall-clock base from SystemClock.elapsedRealtime(), set in start and read by getTimestamp.
     */
    private var startTime = 0L
    /**
     * Stays -1 until getTimestamp is first called; results use it as the timestamp when
     * asrData.duration is null.
     */
    private var elapsedMs = -1L

    /**
     * Kept in a field so the listener handed to the core stays referenced for the life of the
     * binding.
     */
    private var coreListener: SAMICoreCallBackListener? = null
    var asrListener: AsrListener? = null
    var asrData: AsrConfig? = null

    /**
     * Gates start, stop, cancel and feedAudio; only ASR_STARTED lets audio in or lets stop and
     * cancel reach the core.
     */
    private var asrState: AsrState = AsrState.ASR_IDLE
    /**
     * Tracked per task and handed back to the pool with a shared core on release.
     */
    private var connectStatus = ConnectStatusEnum.DISABLE

    /**
     * Set true by start and false by release; once false, the WebSocket, TaskFailed and terminal
     * session callbacks return early, so late events after release raise no second notification.
     */
    @Volatile
    private var enabled = true
    /**
     * Returned by toString, so each log line written with "$this" names the task.
     */
    private var taskLabel = "taskId: null"

    // 尾音上传状态 0：未开启，1：本地听音结束, 2: 尾音上传结束
    @Volatile
    private var uploadState = 0
    /**
     * Upload id read from the AudioUploadEnded message and cleared after the final result is sent.
     */
    private var vid = ""

    /**
     * Joined text of all non-interim responses; cleared each time a final or cancel result
     * delivers it.
     */
    private var concatText = ""
    /**
     * Chooses the release path: a shared core goes back to the pool, and an owned one is torn
     * down.
     */
    private var usingSharedCore = false
    /**
     * Once set, a later ASREnded is reported as a cancel instead of a normal end.
     */
    private var cancelRequested = false
    // 标记当前 session 是否已经收到上游 SessionFinished/SessionFailed/SessionCanceled
    @Volatile
    private var sessionClosed = false

    /**
     * Receives reportClientStartUp(0) when a write returns 0.
     */
    var audioSink: AsrSessionMetrics? = null

    private val gson = Gson()

    // 已把任务结果的流式识别结果回调给业务（去重用）
    @Volatile
    private var streamResultSent = false

    override fun getResultData(): Any? {
        return asrData
    }

    override fun toString(): String {
        return taskLabel
    }

    /**
     * Order matters: enabled and startTime are set before the session opens, and the state changes
     * last, so listeners see ASR_STARTED only after the session request is made.
     */
    override fun start() {
        if (asrState == AsrState.ASR_STARTED) {
            return
        }
        enabled = true
        startTime = SystemClock.elapsedRealtime()
        startSession()
        setAsrState(AsrState.ASR_STARTED)
    }

    /**
     * Only a started task reaches the core; after this the state is ASR_STOP, so feedAudio rejects
     * any further chunks.
     */
    @Synchronized
    override fun stop() {
        if (asrState == AsrState.ASR_STARTED) {
            lock.lock()
            TaskGenerator.endAsr(taskId, core)
            AudioRegistry.traceReporter?.endSpanFromStart(taskId, "asr_touch_up_to_send_end_asr")
            lock.unlock()
            setAsrState(AsrState.ASR_STOP)
        }
    }

    /**
     * The flag is set even when the task is not started, so a later ASREnded is still treated as a
     * cancel.
     */
    override fun cancel() {
        cancelRequested = true
        if (asrState == AsrState.ASR_STARTED) {
            lock.lock()
            TaskGenerator.cancelSession(taskId, core)
            lock.unlock()
            setAsrState(AsrState.ASR_STOP)
        }
    }

    /**
     * Any argument that is not an AsrConfig is logged and ignored, and the earlier asrData and
     * label stay in place.
     */
    fun setConfig(config: Any?) {
        if (config is AsrConfig) {
            asrData = config
            taskLabel = "taskId: ${asrData?.taskId ?: "null"}"
        } else {
            AudioLog.e(tag, "#config current asrData is invalidate !!!")
        }
    }

    override fun setListener(listener: AsrListener?) {
        asrListener = listener
    }

    // 记录并返回自 start 起经过的时间
    override fun getTimestamp(): Long {
        // Also stores the value, so later results built with the elapsedMs fallback carry this
        // reading.
        elapsedMs = SystemClock.elapsedRealtime() - startTime
        return elapsedMs
    }

    override fun isActive() = streamResultSent

    @Synchronized
    override fun feedAudio(buffer: ByteArray, offset: Int, length: Int): Int {
        lock.lock()
        // Returns -1 when the task is released, not started, its session has closed, or the core
        // handle is 0.
        if (!enabled || asrState != AsrState.ASR_STARTED || sessionClosed || core?.handle == 0L) {
            lock.unlock()
            return -1
        }
        if (sessionClosed) {
            // session 已结束，不再写入音频
            lock.unlock()
            return 0
        }
        // Passes on writeAudio's return value unchanged; a return of 0 also reports client
        // start-up to audioSink.
        val start = TaskGenerator.writeAudio(taskId, buffer, offset, length, core)
        if (start == 0) {
            audioSink?.reportClientStartUp(0)
        }
        lock.unlock()
        return start
    }

    /*启动连接&开启session*/
    private fun startSession() {
        // Cleared before anything else so the new session accepts audio even if the previous one
        // had closed.
        sessionClosed = false
        lock.lock()
        setConnectStatus(ConnectStatusEnum.DISABLE)

        // 配置 m 为 2 时不复用共享 core，直接新建 SAMICore
        val correctType = if (asrData?.mode == 2) null else SamiConnectionPool.acquire()
        if (correctType == null) {
            usingSharedCore = false
            core = SAMICore()
            AudioLog.d(tag, "$this startSession use new task${SamiDescriber.describeCore(core)}")
            // Opens the connection for the new core; the callback attaches the trace and parent
            // span ids once the reporter supplies them.
            TaskGenerator.initTaskConnect(asrData?.samiRequestConfig, core) {
                AudioRegistry.traceReporter?.let { reporter ->
                    reporter.traceSpan(taskId) { traceId, pspanId ->
                        TaskGenerator.setTraceSpanInfo(core, traceId, pspanId)
                    }
                }
            }
        } else {
            usingSharedCore = true
            // 复用共享 core 时，以池内真实状态为准
            connectStatus = SamiConnectionPool.connectStatus
            core = correctType
            AudioRegistry.traceReporter?.let { reporter ->
                reporter.traceSpan(taskId) { traceId, pspanId ->
                    TaskGenerator.setTraceSpanInfo(core, traceId, pspanId)
                }
            }
            AudioLog.d(tag, "$this startSession use main task${SamiDescriber.describeCore(core)}")
        }
        // The listener is bound before the session request, so events raised by startSession
        // already reach onCoreEvent.
        bindCoreListener()
        TaskGenerator.startSession(
            businessType = BusinessTypeEnum.ASR,
            samiRequestConfig = asrData?.samiRequestConfig,
            asrConfig = asrData,
            samiCore = core,
            trace = AudioRegistry.traceReporter?.getTraceId(taskId)
        )
        lock.unlock()
    }

    /**
     * The status is always stored, but a log line is written only while a core is attached.
     */
    private fun setConnectStatus(status: ConnectStatusEnum) {
        connectStatus = status

        if (core == null) {
            return
        }
        AudioLog.d(
            tag,
            "$this connectStatusEnum:$status${SamiDescriber.describeCore(core)}"
        )
    }

    private fun bindCoreListener() {
        coreListener = SAMICoreCallBackListener { type, samiCoreBlock ->
            onCoreEvent(type, samiCoreBlock)
        }
        core?.setListener(coreListener)
    }

    /**
     * Dispatches core callbacks. Terminal events (TaskFailed, SessionFinished, SessionCanceled,
     * SessionFailed) release the core, and the three session ones also mark the session closed.
     * ASRResponse and ASREnded hand their work to delayed executor tasks.
     */
    private fun onCoreEvent(type: SAMICoreCallBackEventType?, samiCoreBlock: SAMICoreBlock) {
        AudioLog.d(
            tag,
            "$this onMessageReceived type:$type" +
                SamiDescriber.describeBlock(samiCoreBlock) +
                SamiDescriber.describeCore(core)
        )
        when (type) {
            SAMICoreCallBackEventType.WebSocketStateChanged -> {
                if (!enabled) {
                    return
                }
                handleWebsocketChanged(samiCoreBlock)
            }

            SAMICoreCallBackEventType.TaskStarted -> {
                setConnectStatus(ConnectStatusEnum.ENABLE)
            }

            SAMICoreCallBackEventType.TaskFailed -> {
                if (!enabled) {
                    return
                }
                // Only blocks carrying a server event are handled; a TaskFailed of any other data
                // type is ignored.
                if (samiCoreBlock.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                    asrListener?.onEvent(
                        AsrEventEnum.ASR_TASK_FAIL
                    )
                    setConnectStatus(ConnectStatusEnum.DISABLE)
                    // release runs before the failure result is sent, so enabled is already false
                    // and the core may already be detached when listeners react.
                    release()
                    handleTaskFailed(samiCoreBlock)
                    AudioRegistry.traceReporter?.endSpanFromStart(asrData?.taskId, "asr_touch_down_to_finish_session", type.value, "task_failed")
                }
            }

            SAMICoreCallBackEventType.SessionStarted -> {
                setConnectStatus(ConnectStatusEnum.DISABLE)
                asrListener?.onEvent(
                    AsrEventEnum.ASR_SESSION_START
                )
            }

            SAMICoreCallBackEventType.SessionFinished -> {
                sessionClosed = true
                if (!enabled) {
                    return
                }
                setConnectStatus(ConnectStatusEnum.ENABLE)
                asrListener?.onEvent(
                    AsrEventEnum.ASR_SESSION_FINISH
                )
                release()
                AudioRegistry.traceReporter?.endSpanFromStart(asrData?.taskId, "asr_touch_down_to_finish_session", type.value, "session_finished")
            }

            SAMICoreCallBackEventType.SessionCanceled -> {
                sessionClosed = true
                if (!enabled) {
                    return
                }
                setConnectStatus(ConnectStatusEnum.ENABLE)
                asrListener?.onEvent(
                    AsrEventEnum.ASR_SESSION_CANCEL
                )
                // The cancel result, with any collected text, is sent before release clears the
                // core.
                handleCancel()
                release()
                AudioRegistry.traceReporter?.endSpanFromStart(asrData?.taskId, "asr_touch_down_to_finish_session", type.value, "session_canceled")
            }

            SAMICoreCallBackEventType.SessionFailed -> {
                sessionClosed = true
                if (!enabled) {
                    return
                }
                setConnectStatus(ConnectStatusEnum.ENABLE)
                asrListener?.onEvent(
                    AsrEventEnum.ASR_SESSION_FAIL
                )
                release()
                handleSessionFailed(samiCoreBlock)
                AudioRegistry.traceReporter?.endSpanFromStart(asrData?.taskId, "asr_touch_down_to_finish_session", type.value, "session_failed")
            }

            SAMICoreCallBackEventType.ASRResponse -> {
                // Parsing is delayed by the stream's startTimeMs (0 when absent), while the
                // ASR_RESPONSE event fires at once, so listeners see the event before the parsed
                // data.
                val startTimeMs = AudioRegistry.audioComponents?.stream?.startTimeMs ?: 0L
                AudioExecutors.postDelayed(startTimeMs) {
                    handleAsrResponse(samiCoreBlock)
                }
                asrListener?.onEvent(
                    AsrEventEnum.ASR_RESPONSE
                )
            }

            SAMICoreCallBackEventType.ASREnded -> {
                setConnectStatus(ConnectStatusEnum.DISABLE)
                // A requested cancel delivers the cancel result at once; otherwise ending waits
                // for the stream's durationMs.
                if (cancelRequested) {
                    handleCancel()
                } else {
                    val durationMs = AudioRegistry.audioComponents?.stream?.durationMs ?: 0L
                    // Inside the delayed task, ASR_STOP with scene ASR_END is raised first, then
                    // the end result is built, so the life state comes before the final text.
                    AudioExecutors.postDelayed(durationMs) {
                        asrListener?.onLifeStateChange(
                            AsrLifeState.ASR_STOP, taskId,
                            mutableMapOf(
                                "scene_from" to AsrStopType.ASR_END.type
                            )
                        )
                        handleAsrEnded(samiCoreBlock)
                    }
                }
                // Raised right away on both paths, before the delayed end handling runs.
                asrListener?.onEvent(
                    AsrEventEnum.ASR_SUCCESS
                )
            }

            SAMICoreCallBackEventType.AudioUploadEnded -> {
                handleUploadEnded(samiCoreBlock)
            }

            else -> {}
        }
    }

    /**
     * Delivers the collected text as SUCCESS tagged ASR_CANCEL. It calls onResult directly, so
     * unlike notifyResult it sends even with an empty taskId, and then clears the text.
     */
    private fun handleCancel() {
        AudioLog.e(tag, "$this handleAsrCancel${SamiDescriber.describeCore(core)}")
        val data = AsrResultData(
            taskId = asrData?.taskId ?: "",
            statusCode = null,
            statusInfo = null,
            resultText = concatText,
            vid = vid,
            timestamp = asrData?.duration ?: elapsedMs,
            resultState = AsrResultState.SUCCESS,
            asrEventEnum = AsrEventEnum.ASR_CANCEL
        )
        asrListener?.onResult(data)
        concatText = ""
    }

    private fun handleWebsocketChanged(samiCoreBlock: SAMICoreBlock) {
        // The first element is cast without a check, so a block holding another type throws here.
        val event = samiCoreBlock.audioData[0] as SAMICoreWebSocketConnectionEvent
        // Only the two failure states act; any other connection state change is ignored.
        if (event.state == NetworkStatus.WEB_SOCKET_CHANGE_FAIL.code || event.state == NetworkStatus.WEB_SOCKET_CONNECTION_FAIL.code) {
            AudioLog.e(tag, "$this handleWebsocketChanged state: ${event.state}, msg: ${event.textMsg}${SamiDescriber.describeCore(core)}")
            setConnectStatus(ConnectStatusEnum.DISABLE)
            release()
            val data = AsrResultData(
                taskId = asrData?.taskId ?: "",
                statusCode = AsrEventEnum.ASR_NETWORK_FAILED.code,
                statusInfo = AsrEventEnum.ASR_NETWORK_FAILED.text + event.describeEvent(),
                resultText = "",
                timestamp = asrData?.duration ?: elapsedMs,
                resultState = AsrResultState.FAIL,
                asrEventEnum = AsrEventEnum.ASR_NETWORK_FAILED
            )
            // Sent through notifyResult, so it is dropped when asrData has no taskId.
            notifyResult(data)
            // Picks the error scene from the state: WEB_SOCKET_CHANGE_FAIL maps to its own type,
            // and the only other state that reaches here is a connection failure.
            val errorType = if (event.state == NetworkStatus.WEB_SOCKET_CHANGE_FAIL.code) {
                AsrErrorType.WEB_SOCKET_CHANGE_FAIL.type
            } else {
                AsrErrorType.WEB_SOCKET_CONNECTION_FAIL.type
            }
            asrListener?.onLifeStateChange(
                AsrLifeState.ASR_ERROR, taskId,
                mutableMapOf(
                    "scene_from" to errorType,
                    "error_code" to event.state.toString(),
                    "error_msg" to (event.textMsg ?: "")
                )
            )
        }
    }

    /**
     * The safe cast means a block without a server event raises neither a result nor an error life
     * state.
     */
    private fun handleSessionFailed(samiCoreBlock: SAMICoreBlock) {
        (samiCoreBlock.audioData[0] as? SAMICoreServerEvent)?.let { event ->
            val data = AsrResultData(
                taskId = asrData?.taskId ?: "",
                statusCode = event.statusCode,
                statusInfo = event.statusText,
                resultText = "",
                timestamp = asrData?.duration ?: elapsedMs,
                resultState = AsrResultState.FAIL,
                asrEventEnum = AsrEventEnum.ASR_SESSION_FAIL
            )
            notifyResult(data)
            asrListener?.onLifeStateChange(
                AsrLifeState.ASR_ERROR, taskId,
                mutableMapOf(
                    "scene_from" to AsrErrorType.ASR_SESSION_FAILED.type,
                    "error_code" to event.statusCode.toString(),
                    "error_msg" to (event.statusText ?: "")
                )
            )
        }
    }

    /**
     * Built the same way as handleSessionFailed but tagged ASR_TASK_FAIL and scene
     * ASR_TASK_FAILED.
     */
    private fun handleTaskFailed(samiCoreBlock: SAMICoreBlock) {
        (samiCoreBlock.audioData[0] as? SAMICoreServerEvent)?.let { event ->
            val data = AsrResultData(
                taskId = asrData?.taskId ?: "",
                statusCode = event.statusCode,
                statusInfo = event.statusText,
                resultText = "",
                timestamp = asrData?.duration ?: elapsedMs,
                resultState = AsrResultState.FAIL,
                asrEventEnum = AsrEventEnum.ASR_TASK_FAIL
            )
            notifyResult(data)
            asrListener?.onLifeStateChange(
                AsrLifeState.ASR_ERROR, taskId,
                mutableMapOf(
                    "scene_from" to AsrErrorType.ASR_TASK_FAILED.type,
                    "error_code" to event.statusCode.toString(),
                    "error_msg" to (event.statusText ?: "")
                )
            )
        }
    }

    /**
     * Runs on the executor after the delay set in onCoreEvent. It parses one recognition response,
     * adds final text, sends the first stream result once, and reports each response's type.
     */
    fun handleAsrResponse(samiCoreBlock: SAMICoreBlock) {
        // Blocks without a server event, or whose event name is not ASRResponse, are skipped.
        val event = samiCoreBlock.audioData?.firstOrNull() as? SAMICoreServerEvent ?: return
        if (event.event != SAMICoreCallBackEventType.ASRResponse.name) return
        // Only the Gson parse is guarded; a null parse result is ignored, and exceptions thrown
        // inside the success branch, including listener callbacks, are not caught here.
        runCatching<SamiAsrDataBin?> {
            gson.fromJson(event.textMsg, SamiAsrDataBin::class.java)
        }.onSuccess { recognitionResult ->
            if (recognitionResult == null) {
                return@onSuccess
            }
            var text = ""
            var isInterim = true
            var isStreamResultFinished = false
            // With no results the defaults stand: empty text, interim true and not finished, so
            // nothing is added.
            if (recognitionResult.results != null && recognitionResult.results.size > 0) {
                text = recognitionResult.results[0].text
                isInterim = recognitionResult.results[0].isInterim
                isStreamResultFinished = recognitionResult.results[0].streamFinished
            }

            // Only final segments are kept. For example, "hel" interim, then "hello " final, then
            // "wor" interim, then "world" final leaves concatText as "hello world".
            if (isInterim == false) {
                concatText += text
            }
            AudioLog.d(
                tag, "$this handleAsrResponse, isInterim = $isInterim, streamAsrFinish = $isStreamResultFinished" +
                    ", text = [${normalizeStart(text)}]" +
                    ", concat final text = [${normalizeStart(concatText)}]${SamiDescriber.describeCore(core)}"
            )
            // 流式识别结果已结束且是中间结果时，直接回调流式识别结果（即 isInterim == finished == true）
            // 注意 Sami 链路的流式识别结果标识由 isInterim 和 streamFinished 组成
            if (isInterim == true && isStreamResultFinished == true && !streamResultSent) {
                // An empty stream text is only logged and leaves the flag false, so a later
                // non-empty stream result can still be sent.
                if (text.isNotEmpty()) {
                    AudioLog.d(tag, "$this receive stream result, text = ${normalizeStart(text)}")
                    streamResultSent = true
                    val data = AsrResultData(
                        taskId = this@SamiAsrTask.asrData?.taskId ?: "",
                        statusCode = 0,
                        statusInfo = "",
                        resultText = text,
                        resultState = AsrResultState.STREAM,
                        asrEventEnum = AsrEventEnum.ASR_STREAM
                    )
                    // Sent to the report channel first, then as a result.
                    asrListener?.onReport(data, ReportType.ASR_STREAM)
                    asrListener?.onResult(data)
                } else {
                    AudioLog.e(tag, "$this receive stream result, but text is empty")
                }
            }
            // Every parsed response is forwarded raw, whether or not it added text.
            asrListener?.onData(recognitionResult)

            // 向业务层回调识别结果生命周期
            asrListener?.onLifeStateChange(
                AsrLifeState.ASR_RESULT, taskId, mutableMapOf<String, String>().apply {
                    val firstResult = recognitionResult.results?.firstOrNull()
                    when {
                        firstResult != null -> {
                            // finished plus interim gives FINAL_ASR_STREAM; neither flag gives
                            // FINAL_ASR; interim alone gives MIDDLE_ASR_STREAM; finished but not
                            // interim also falls to FINAL_ASR.
                            var resultType = if (firstResult.streamFinished && firstResult.isInterim) {
                                AsrResultValue.FINAL_ASR_STREAM.value
                            } else if (firstResult.streamFinished.not() && firstResult.isInterim.not()) {
                                AsrResultValue.FINAL_ASR.value
                            } else if (firstResult.isInterim) {
                                AsrResultValue.MIDDLE_ASR_STREAM.value
                            } else {
                                AsrResultValue.FINAL_ASR.value
                            }

                            put("res_text", firstResult.text)
                            put("res_type", resultType)
                        }
                        else -> {
                            // With no results, an empty text is reported as FINAL_ASR.
                            put("res_text", "")
                            put("res_type", AsrResultValue.FINAL_ASR.value)
                        }
                    }
                }
            )
        }.onFailure {
            // On a parse failure a FAIL result carries the raw message behind a
            // "[parse_textMsg_fail]" prefix, using the event's own taskId and status code.
            AudioLog.e(tag, "$this handleAsrResponse error, ${it.message}${SamiDescriber.describeCore(core)}, textMsg = ${event.textMsg}")
            asrListener?.onResult(
                AsrResultData(
                    taskId = event.taskId,
                    statusCode = event.statusCode,
                    statusInfo = "[parse_textMsg_fail]" + event.textMsg,
                    resultState = AsrResultState.FAIL,
                    asrEventEnum = AsrEventEnum.ASR_RESPONSE
                )
            )
        }
    }

    /**
     * Public and run from the delayed ASREnded task. It reports the collected text, then either
     * delivers it and finishes the session, or waits for the upload to end.
     */
    fun handleAsrEnded(samiCoreBlock: SAMICoreBlock) {
        val event = samiCoreBlock.audioData[0] as SAMICoreServerEvent
        val data = AsrResultData(
            taskId = this@SamiAsrTask.asrData?.taskId ?: "",
            statusCode = 0,
            statusInfo = "",
            resultText = concatText,
            resultState = AsrResultState.SUCCESS,
            asrEventEnum = AsrEventEnum.ASR_SUCCESS
        )
        // Sent on every path, before the choice between waiting and delivering.
        asrListener?.onReport(data, ReportType.ASR_ENDED)

        // Pairs with handleUploadEnded: whichever of the two runs second sends the final result.
        // Upload ending first sets 2 and ASREnded then sends; ASREnded first sets 1 and the upload
        // end then sends.
        if (this@SamiAsrTask.asrData?.enableUploadAudio == true) {
            // 等待尾音上传结束
            // 本地听音结束收到ASREnded, 记录听音结束
            if (uploadState == 2) {
                sendFinalResult()
            } else {
                uploadState = 1
            }
        } else {
            // Without upload, the result is delivered at once with no vid, then the text is
            // cleared and the session is finished under the lock.
            asrListener?.onResult(data)
            concatText = ""
            lock.lock()
            TaskGenerator.finishSession2(this@SamiAsrTask.asrData?.taskId, core)
            lock.unlock()
        }
        AudioLog.d(
            tag,
            "$this AsrEnded textMessage: [$concatText]" + SamiDescriber.describeCore(core)
        )
    }

    /**
     * Sends the single final result with text and vid, clears both, and finishes the session; it
     * is reached from either side of the upload handshake.
     */
    private fun sendFinalResult() {
        asrListener?.onResult(
            AsrResultData(
                taskId = this@SamiAsrTask.asrData?.taskId ?: "",
                statusCode = 0,
                statusInfo = "",
                resultText = concatText,
                vid = vid,
                timestamp = asrData?.duration ?: elapsedMs,
                resultState = AsrResultState.SUCCESS,
                asrEventEnum = AsrEventEnum.ASR_SUCCESS
            )
        )
        vid = ""
        concatText = ""

        // 识别上传结束后，手动关闭会话
        lock.lock()
        TaskGenerator.finishSession2(this@SamiAsrTask.asrData?.taskId, core)
        lock.unlock()
    }

    /**
     * Reads the upload id from the message's "vid" field, reports the upload end, and then sends
     * the final result or marks the upload as done.
     */
    private fun handleUploadEnded(samiCoreBlock: SAMICoreBlock) {
        // Blocks without a server event are skipped; a message that is not valid JSON makes
        // JSONObject throw out of this handler.
        val event = samiCoreBlock.audioData[0] as? SAMICoreServerEvent ?: return
        AudioLog.d(tag, "$this uploadEnded: ${event.textMsg}${SamiDescriber.describeCore(core)}")
        vid = JSONObject(event.textMsg).optString("vid", "")
        val data = AsrResultData(
            taskId = asrData?.taskId ?: "",
            statusCode = 0,
            statusInfo = "",
            resultText = concatText,
            vid = vid,
            timestamp = asrData?.duration ?: elapsedMs,
            resultState = AsrResultState.SUCCESS,
            asrEventEnum = AsrEventEnum.ASR_SUCCESS
        )
        asrListener?.onReport(data, ReportType.UPLOAD_AUDIO_ENDED)
        // State 1 means ASREnded has already run, so the final result goes out now; otherwise
        // state 2 is left for handleAsrEnded to find.
        if (uploadState == 1) {
            sendFinalResult()
        } else {
            uploadState = 2
        }
    }

    /**
     * Results with an empty taskId are dropped without telling the listener.
     */
    private fun notifyResult(result: AsrResultData) {
        if (result.taskId.isEmpty()) {
            return
        }
        asrListener?.onResult(result)
    }

    /**
     * Every state change is passed on to the listener.
     */
    private fun setAsrState(state: AsrState) {
        asrState = state
        asrListener?.onStateChange(state)
    }

    /**
     * Clears enabled first, so callbacks arriving afterwards return early. A shared core keeps its
     * reference and goes back to the pool with the current status; an owned core is detached and
     * torn down on the executor.
     */
    override fun release() {
        enabled = false
        AudioLog.d(tag, "$this release${SamiDescriber.describeCore(core)}")
        if (usingSharedCore) {
            SamiConnectionPool.recycle(core, connectStatus)
            return
        }

        val oldCore = core
        // Cleared before the async teardown, so feedAudio and logging code no longer reach the
        // core being released.
        core = null
        AudioExecutors.execute {
            releaseCore(oldCore)
        }
    }

    /**
     * Runs under the lock so teardown cannot overlap a write or a finish call. The field is
     * already null here, so the status change below is stored but not logged.
     */
    private fun releaseCore(core: SAMICore?) {
        lock.lock()
        TaskGenerator.stopConnectToNetwork(core)
        TaskGenerator.releaseHandler(core)
        setConnectStatus(ConnectStatusEnum.DISABLE)
        core?.setListener(null)
        lock.unlock()
    }

    companion object;
}
