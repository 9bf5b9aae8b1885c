/*
 * Wraps one SAMICore SDK handle as a FlowLinkSession: it creates the handle when constructed, sets
 * up and starts a task and session when audio is enabled, then turns SDK callbacks into link
 * states, events, errors, downlink messages and audio frames for registered listeners and frame
 * receivers. Outgoing messages go through SamiLinkProcessor; outgoing audio and VAD data go
 * straight to SamiCoreManager under a lock that disconnect also holds. The current taskId is
 * shared state: it tags outgoing data, filters stale callbacks in scene mode and feeds reconnects.
 * SAMI configs are built lazily from the SessionConfig once and reused.
 */
package com.valreria.im.internal.network.link.impl.sami

import com.google.gson.Gson
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.delegate.AudioSettings
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.impl.sami.protocol.SamiApiChannel
import com.valreria.im.internal.network.link.impl.sami.mapper.RequestIdHolder
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.network.link.service.FlowLinkSession
import com.valreria.im.internal.network.link.service.FlowLinkStreamFrame
import com.valreria.im.internal.network.link.service.FrameHandler
import com.valreria.im.internal.network.link.service.LinkError
import com.valreria.im.internal.network.link.service.LinkListener
import com.valreria.im.internal.network.link.service.LinkState
import com.valreria.im.internal.network.link.service.StreamType2
import com.valreria.im.internal.network.link.service.sami.SAMIAsrConfig
import com.valreria.im.internal.network.link.service.sami.SAMICommonConfig
import com.valreria.im.internal.network.link.service.sami.SAMIConnectConfig
import com.valreria.im.internal.network.link.service.sami.buildCommonConfig
import com.valreria.im.internal.network.link.service.sami.buildConnectConfig
import com.valreria.im.internal.network.link.service.sami.buildSessionConfig
import com.valreria.im.internal.network.link.service.sami.buildTtsConfig
import com.valreria.im.internal.network.link.service.sami.buildAsrConfig
import com.valreria.im.internal.network.link.service.sami.buildSceneModeConfig
import com.valreria.im.internal.network.link.service.sami.buildWakeupConfig
import com.valreria.im.internal.network.link.service.sami.getAppStatus
import com.valreria.im.internal.network.link.service.sami.getQueryType
import com.valreria.im.internal.network.link.service.sami.duplexModeName
import com.valreria.im.internal.network.link.service.sami.SAMISessionConfig
import com.valreria.im.internal.network.link.service.sami.SAMITtsConfig
import com.valreria.im.internal.network.link.service.sami.SAMIWakeupConfig
import com.valreria.im.internal.network.link.service.sami.SAMISceneModeConfig
import com.valreria.im.internal.network.link.service.sami.SessionConfig
import com.valreria.im.internal.network.link.service.sami.getString
import com.valreria.im.internal.util.launchInScope
import com.valreria.im.internal.util.parseJsonObject
import com.valreria.im.service.audio.event.isTtsTaskCached
import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.SAMICoreCallBackListener
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.enums.SAMICoreDataType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent
import com.alroren.audiosdk.structures.SAMICoreWebSocketConnectionEvent
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sami链路会话实现 - 基于SAMI SDK
 */
class SamiLinkSession(val config: SessionConfig) : FlowLinkSession {
    /**
     * The error codes below are the code argument of onError (sub code 0); the event names are
     * sent through LinkListener.onEvent.
     */
    companion object {
        private const val TAG = "FlowSAMILinkSession"
        private const val SAMI_ERROR_TASK_FAILED = 1
        private const val SAMI_ERROR_SESSION_FAILED = 2

        private const val EVENT_UPDATE_SESSION_STATUS = "OTHER_UPDATE_SESSION_STATUS"
        private const val EVENT_TASK_FAILED_TOAST = "OTHER_EVENT_TASK_FAILED_TOAST"
        private const val EVENT_SESSION_FAILED_TOAST = "OTHER_EVENT_SESSION_FAILED_TOAST"
        private const val EVENT_REQUEST_RETRIED_TOAST = "OTHER_EVENT_REQUEST_RETRIED_TOAST"
        private const val EVENT_CALL_DISCONNECTED_WITH_RETRY = "OTHER_EVENT_CALL_DISCONNECTED_WITH_RETRY"
        private const val EVENT_CALL_DISCONNECTED_WITH_RETRY_TOAST = "OTHER_EVENT_CALL_DISCONNECTED_WITH_RETRY_TOAST"
        private const val EVENT_START_SESSION = "OTHER_EVENT_START_SESSION"
        private const val EVENT_CALL_SERVER_START = "OTHER_EVENT_CALL_SERVER_START"
        private const val EVENT_CALL_SERVER_END = "OTHER_EVENT_CALL_SERVER_END"
    }

    /**
     * Read from the config once on first access and cached; it serves as both roomId and
     * sessionId.
     */
    private val sessionIdLazy = lazy { config.getString("sami_session_id") }

    private val lock = ReentrantLock()
    /**
     * Progress marker passed to SamiCoreManager.reconnectCall: -1 until the first callback sets
     * it, then 3 on ASRInfo, 4 on ASRResponse, 5 on TTS_Started and 6 after a WebSocket error or
     * close.
     */
    private var sessionState: Int = -1
    /**
     * Taken from the "question_id" field of the latest ASRInfo payload; only used when
     * reconnecting a call.
     */
    private var questionId: String = ""
    /**
     * Replaced with a fresh UUID by initLink and by a SWITCH_SCENE message, and cleared by
     * disconnect; every send and reconnect uses the value current at that moment.
     */
    private var taskId: String = ""// 确保不会为空

    private val callIdLazy = lazy { config.getString("sami_call_id") }

    /**
     * SAMI 链路的状态使用[callState]来维护
     */
    private var callState: LinkState = LinkState.Idle
    /**
     * Copy-on-write sets, so listeners can be added or removed from another thread while a
     * notification loop iterates, and registering the same object twice has no effect.
     */
    private val listeners = CopyOnWriteArraySet<LinkListener>()
    private val receivers = CopyOnWriteArraySet<FrameHandler>()

    /**
     * Each SAMI config is built from the SessionConfig on first use, logged once, and then reused,
     * so later reads of the SessionConfig are not reflected.
     */
    private val commonConfigLazy = lazy {
        config.buildCommonConfig().also {
            FlowLinkLogger.logDebug(TAG, "[commonConfig] $it")
        }
    }

    private val connectConfigLazy = lazy {
        config.buildConnectConfig().also {
            FlowLinkLogger.logDebug(TAG, "[connectConfig] $it")
        }
    }

    private val sessionConfigLazy = lazy {
        config.buildSessionConfig().also {
            FlowLinkLogger.logDebug(TAG, "[sessionConfig] $it")
        }
    }

    private val ttsConfigLazy = lazy {
        config.buildTtsConfig().also {
            FlowLinkLogger.logDebug(TAG, "[ttsConfig] $it")
        }
    }

    private val asrConfigLazy = lazy {
        config.buildAsrConfig().also {
            FlowLinkLogger.logDebug(TAG, "[asrConfig] $it")
        }
    }

    private val sceneModeConfigLazy = lazy {
        config.buildSceneModeConfig().also {
            FlowLinkLogger.logDebug(TAG, "[sceneModeConfig] $it")
        }
    }

    private val wakeupConfigLazy = lazy {
        config.buildWakeupConfig().also {
            FlowLinkLogger.logDebug(TAG, "[wakeupConfig] $it")
        }
    }

    /**
     * Entry point for every SDK callback: it drops stale events, hands each remaining one to
     * linkHandler for downlink message mapping, then reacts to the event types it tracks itself.
     */
    private val callBackListener = object : SAMICoreCallBackListener {
        // Makes the reconnect toast show once per disconnect streak; it is set back to true by
        // SessionStarted and RequestRetried.
        private var showRetryToast: Boolean = true
        // TTS task id from the last v3 ChatResponse, attached to outgoing audio frames; cleared on
        // each ASRInfo so a new question never tags audio with the previous reply's task.
        private var ttsTaskId = ""

        override fun onMessageReceived(type: SAMICoreCallBackEventType, data: SAMICoreBlock) {
            // The filter runs before linkHandler sees the event, so an ignored event produces
            // neither a downlink message nor a state change.
            if (shouldIgnoreEvent(type, data)) return
            linkHandler.onSamiEvent(type, data)
            when (type) {
                SAMICoreCallBackEventType.WebSocketStateChanged -> {
                    // The connection state is read from the first element of audioData; if that
                    // element is missing or of another type the state is null and the else branch
                    // runs.
                    val event = data.audioData.firstOrNull() as? SAMICoreWebSocketConnectionEvent
                    val linkError = when (event?.state) {
                        // State 2 reports a WebSocket error: status 11 and an error (code 3, sub
                        // code 2) are sent before the link is marked disconnected.
                        2 -> {
                            notifyEvent(EVENT_UPDATE_SESSION_STATUS, 11)
                            notifyError(3, 2, "error: sami WebSocketStateChanged:${event?.textMsg}")
                            LinkError.WsConnectionError
                        }

                        3 -> { //SAMICoreWebSocketStatus_Disconnected
                            notifyEvent(EVENT_UPDATE_SESSION_STATUS, 12)
                            LinkError.WsConnectionClosed
                        }

                        else -> {
                            // Any other state only reports status 10 and leaves callState
                            // unchanged.
                            notifyEvent(EVENT_UPDATE_SESSION_STATUS, 10)
                            null
                        }
                    }
                    // Only states 2 and 3 produce a LinkError; they set sessionState to 6 and move
                    // listeners to Disconnected.
                    linkError?.let {
                        sessionState = 6
                        updateCallState(LinkState.Disconnected(it))
                    }
                }

                // When the start-session flag is off, the session starts here once the task has
                // started; when it is on, setAudioEnabled adds startSession to the setup steps
                // instead, so only one of the two paths starts it.
                SAMICoreCallBackEventType.TaskStarted -> {
                    if (!AudioSettings.isFixStartSessionEnabled()) {
                        startSession()
                    }
                }

                SAMICoreCallBackEventType.SessionStarted -> {
                    notifyEvent(EVENT_UPDATE_SESSION_STATUS, 30)
                    showRetryToast = true
                }

                // Status codes 40200010 to 40200012 also trigger a toast event; every task failure
                // reports the raw payload serialized by Gson as the error message.
                SAMICoreCallBackEventType.TaskFailed -> {
                    notifyEvent(EVENT_UPDATE_SESSION_STATUS, 21)
                    val error = data.audioData.firstOrNull() as? SAMICoreServerEvent
                    if (error?.statusCode in listOf(40200010, 40200011, 40200012)) {
                        notifyEvent(EVENT_TASK_FAILED_TOAST, null)
                    }
                    notifyError(SAMI_ERROR_TASK_FAILED, 0, "error: ${
                        Gson().toJson(
                            data.audioData.firstOrNull()
                        )
                    }")
                }

                SAMICoreCallBackEventType.SessionFailed -> {
                    notifyEvent(EVENT_UPDATE_SESSION_STATUS, 31)
                    notifyEvent(EVENT_SESSION_FAILED_TOAST, null)
                    notifyError(
                        SAMI_ERROR_SESSION_FAILED,
                        0,
                       "error: ${Gson().toJson(data.audioData.firstOrNull())}"
                    )
                }

                SAMICoreCallBackEventType.RequestRetried -> {
                    showRetryToast = true
                    notifyEvent(EVENT_REQUEST_RETRIED_TOAST, null)
                }

                // The disconnect event is forwarded every time, but the toast only once until
                // showRetryToast is reset; the reconnect uses the current taskId, roomId,
                // sessionState and questionId.
                SAMICoreCallBackEventType.CallDisConnectedWithRetry -> {
                    notifyEvent(EVENT_CALL_DISCONNECTED_WITH_RETRY, null)
                    if (showRetryToast) {
                        showRetryToast = false
                        notifyEvent(EVENT_CALL_DISCONNECTED_WITH_RETRY_TOAST, null)
                    }
                    val code = SamiCoreManager.reconnectCall(
                        samiCore,
                        taskId,
                        roomId,
                        sessionState,
                        questionId
                    )
                    // A non-zero return code is reported both as an error and as
                    // Disconnected(ReconnectFailed(code)), which carries the code to state
                    // listeners.
                    if (code != 0) {
                        notifyError(
                            code,
                            0,
                            "reconnectCall failed"
                        )
                        updateCallState(LinkState.Disconnected(LinkError.ReconnectFailed(code)))
                    }
                }

                SAMICoreCallBackEventType.TTS_Started -> {
                    sessionState = 5
                }

                // A new recognition round: the stale TTS task id is dropped and questionId is
                // refreshed from the event's JSON text, falling back to "" when no value is
                // produced.
                SAMICoreCallBackEventType.ASRInfo -> {
                    ttsTaskId = ""
                    sessionState = 3
                    val event = data.audioData.firstOrNull() as? SAMICoreServerEvent
                    questionId = event?.textMsg.parseJsonObject().optString("question_id") ?: ""
                }

                SAMICoreCallBackEventType.ASRResponse -> {
                    sessionState = 4
                }

                //v3协议专用
                SAMICoreCallBackEventType.ChatResponse -> {
                    // Parsing failures are only logged; ttsTaskId then keeps its previous value.
                    try {
                        val event = data.audioData.firstOrNull() as? SAMICoreServerEvent
                        ttsTaskId = event?.textMsg.parseJsonObject().optString(
                            "tts_task_id",
                            ""
                        ) ?: ""
                    } catch (t: Throwable) {
                        FlowLinkLogger.logError(TAG, "parse v3 failed:$t")
                    }
                }

                // Only server-event blocks with non-empty binary data become audio frames;
                // anything else is logged and dropped.
                SAMICoreCallBackEventType.TTSResponse -> {
                    if (data.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                        val audioFrame =
                            (data.audioData.firstOrNull() as? SAMICoreServerEvent)?.binaryData
                        if (audioFrame != null && audioFrame.isNotEmpty()) {
                            // The frame's extra JSON always has "sentence_id" from
                            // RequestIdHolder, and has "tts_task_id" only when one is known and
                            // isTtsTaskCached accepts it. For example, after a ChatResponse
                            // carrying tts_task_id "t1" that is cached, the extra holds both keys;
                            // after the next ASRInfo it holds only sentence_id.
                            val jsonString = JSONObject().apply {
                                if (ttsTaskId.isNotEmpty() && isTtsTaskCached(ttsTaskId)) {
                                    put("tts_task_id", ttsTaskId)
                                }
                                put(
                                    "sentence_id",
                                    RequestIdHolder.requestId
                                )
                            }.toString()
                            val flowAudioFrame = FlowLinkStreamFrame(
                                data = audioFrame,
                                type = StreamType2.Audio(),
                                silent = false,
                                extra = jsonString
                            )
                            dispatchAudioFrame(flowAudioFrame)
                        } else {
                            FlowLinkLogger.logError(
                                TAG,
                                "ttsTaskIdV3:${ttsTaskId}, audioFrame is null"
                            )
                        }
                    } else {
                        FlowLinkLogger.logError(
                            TAG,
                            "ttsTaskIdV3:${ttsTaskId}, audioFrame is invalid:${data.dataType}"
                        )
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * One SDK handle per session; linkHandler is bound to the same instance, and disconnect
     * destroys it.
     */
    private var samiCore: SAMICore = SAMICore()
    private val linkHandler = SamiLinkProcessor(samiCore)
    private val downLinkListener = object : SamiMessageObserver {
        override fun onMessage(message: FlowLinkMessage) {
            dispatchDownLink(message)
        }
    }

    /**
     * Runs after all fields above are set, because initSami needs samiCore and the connect config;
     * listeners is still empty here, so any failure is only visible later through state.
     */
    init {
        linkHandler.addObserver(downLinkListener)
        initSami()
    }

    /**
     * Both identifiers come from "sami_session_id" in the config.
     */
    override val roomId: String
        get() = sessionIdLazy.value

    override val sessionId: String
        get() = roomId

    private fun updateTaskId(taskId: String) {
        FlowLinkLogger.logDebug(TAG, "[updateTaskId] taskId:$taskId")
        this.taskId = taskId
    }

    /**
     * Lazily read from "sami_call_id"; sent to the call start and call end requests and passed to
     * linkHandler as localCallId.
     */
    fun getCallId(): String {
        return callIdLazy.value
    }

    override val state: LinkState get() = callState

    private fun getCommonConfig(): SAMICommonConfig = commonConfigLazy.value

    fun getConnectConfig(): SAMIConnectConfig = connectConfigLazy.value

    private fun getSessionConfig(): SAMISessionConfig = sessionConfigLazy.value

    private fun getTtsConfig(): SAMITtsConfig = ttsConfigLazy.value

    private fun getAsrConfig(): SAMIAsrConfig = asrConfigLazy.value

    private fun getSceneModeConfig(): SAMISceneModeConfig = sceneModeConfigLazy.value

    private fun getWakeupConfig(): SAMIWakeupConfig = wakeupConfigLazy.value

    /**
     * The new listener first gets the current state, so one added after a failed handle creation
     * still sees Disconnected(SamiHandlerFailed).
     */
    override fun addListener(listener: LinkListener) {
        listener.onStateChanged(state)
        listeners.add(listener)
    }

    override fun removeListener(listener: LinkListener) {
        listeners.remove(listener)
    }

    /**
     * Despite their names, these two methods only register and unregister the receivers that get
     * decoded TTS audio frames.
     */
    override fun setConfig(receiver: FrameHandler) {
        receivers.add(receiver)

    }

    override fun updateConfig(receiver: FrameHandler) {
        receivers.remove(receiver)

    }

    /**
     * Sent for the current taskId, so it applies to whichever task is active when called.
     */
    override fun setMuted(mute: Boolean) {
        SamiCoreManager.sendMuteEvent(samiCore, taskId, roomId, mute)
    }

    /**
     * Runs the full connection setup on the calling thread: Connecting state, an asynchronous call
     * start request to the server, then the gated SDK steps. Connected is reported, with taskId
     * and sessionId as extra, only when the gate's allTrue() returns true; a failing step has
     * already reported its own Disconnected state.
     */
    override fun setAudioEnabled(enabled: Boolean) {
        updateCallState(LinkState.Connecting("Connecting"))
        notifyServerCallStart(
            getCommonConfig().conversationId,
            getCommonConfig().botId,
            getCallId(),
            duplexModeName(getSessionConfig().requestType)
        )
        val link = initLink {
            // With this flag on, the ASR and TTS properties are set before connecting to the
            // network; otherwise they are set after it. startTask always comes after these three
            // steps.
            if (AudioSettings.isFixRealtimeCreateEnabled()) {
                addBlock(::setAsrParamProperty)
                addBlock(::setTTSParamProperty)
                addBlock(::connectToNetwork)
            } else {
                addBlock(::connectToNetwork)
                addBlock(::setAsrParamProperty)
                addBlock(::setTTSParamProperty)
            }
            addBlock(::startTask)
            if (AudioSettings.isFixStartSessionEnabled()) {
                addBlock(::startSession)
            }
        }
        if (link) {
            val extra = JSONObject().apply {
                put("taskId", taskId)
                put("sessionId", roomId)
            }
            updateCallState(LinkState.Connected("WsConnected", extra))
        }
    }

    /**
     * Teardown runs inside launchInScope while holding the lock, so sendStreamFrame cannot push
     * data into a handle that is being destroyed. The order is session, task, connection, then
     * handle; taskId is cleared at the end, and callState is not changed here.
     */
    fun disconnect(force: Boolean) {
        launchInScope {
            lock.lock()
            notifyServerCallEnd(getCallId())
            SamiCoreManager.finishSession(samiCore, taskId, roomId)
            SamiCoreManager.finishTask(samiCore)
            SamiCoreManager.closeConnection(samiCore)
            SamiCoreManager.destroyHandle(samiCore)
            updateTaskId("")
            lock.unlock()
        }
    }

    /**
     * For SWITCH_SCENE the taskId is replaced before the params are built, so oldTaskId keeps the
     * previous task and taskId the new one; for other commands both hold the same value. In scene
     * mode, callbacks still tagged with the old task are then filtered out.
     */
    override fun sendMessage(message: FlowLinkMessage) {
        FlowLinkLogger.logDebug(TAG, "sendMessage, message:${message}")
        val latestTaskId = taskId
        if (message.cmd == VuiCmd.VUICMD.SWITCH_SCENE) {
            val uuid = UUID.randomUUID().toString()
            updateTaskId(uuid)
        }
        val params = FlowSamiSessionParams(
            oldTaskId = latestTaskId,
            taskId = taskId,
            sessionId = roomId,
            localCallId = getCallId(),
            sessionConfig = getSessionConfig(),
            connectConfig = getConnectConfig(),
            ttsConfig = getTtsConfig(),
            commonConfig = getCommonConfig()
        )
        linkHandler.sendMessage(message, params)
    }

    /**
     * Audio frames are sent with jsonInfo as their extra; NoneType frames are sent as VAD data
     * with the engine version read from jsonInfo; any other stream type is ignored. Both paths
     * hold the lock shared with disconnect.
     */
    override fun sendStreamFrame(content: ByteArray, jsonInfo: String, type: StreamType2) {
        if (type is StreamType2.Audio) {
            lock.withLock {
                SamiCoreManager.sendAudioData(
                    core = samiCore,
                    taskId = taskId,
                    audioData = content,
                    extra = jsonInfo
                )
            }
        } else if (type == StreamType2.NoneType) {
            lock.withLock {
                // A malformed jsonInfo is logged and an empty engine version is sent instead of
                // failing the call.
                val engineVersion = try {
                    JSONObject(jsonInfo ?: "{}").optString("engine_version") ?: ""
                } catch (t: Throwable) {
                    FlowLinkLogger.logError(TAG, "[sendStream] engine_version is error ${t.message}")
                    ""
                }
                SamiCoreManager.sendVadInfo(
                    core = samiCore,
                    taskId = taskId,
                    engineVersion = engineVersion,
                    vad = content
                )
            }
        }
    }

    /**
     * The callback listener is attached and a new UUID taskId is set before any step runs, so
     * callbacks from this setup already match the current task. The blocks added in the builder
     * form the setup steps, and gate.allTrue() decides the returned result, which is also logged.
     */
    private fun initLink(block: BlockGate.() -> Unit): Boolean {
        SamiCoreManager.setCallBackListener(samiCore, callBackListener)
        val uuid = UUID.randomUUID().toString()
        updateTaskId(uuid)
        val gate = BlockGate().apply {
            clear()
            block()
        }
        return gate.allTrue().also { result ->
            if (result) {
                FlowLinkLogger.logDebug(TAG, "[initLink] success")
            } else {
                FlowLinkLogger.logError(TAG, "[initLink] failed")
            }
        }
    }

    /**
     * Saves the state for later reads and for addListener, then notifies current listeners on the
     * caller's thread.
     */
    private fun updateCallState(state: LinkState) {
        callState = state
        listeners.forEach { it.onStateChanged(state) }
    }

    private fun dispatchAudioFrame(frame: FlowLinkStreamFrame) {
        receivers.forEach { it.onFrame(frame) }
    }

    private fun dispatchDownLink(message: FlowLinkMessage) {
        listeners.forEach { it.onMessage(message) }
    }

    private fun notifyError(code: Int, subCode: Int, msg: String) {
        listeners.forEach { it.onError(code, subCode, msg, null) }
    }

    private fun notifyEvent(eventName: String, extra: Any?) {
        listeners.forEach { it.onEvent(eventName, extra) }
    }

    /**
     * Only applies in scene mode. There, any event type not listed below is dropped when its
     * payload's taskId differs from the current one; a payload that is not a SAMICoreServerEvent
     * gives a null taskId and counts as a mismatch. The listed types, including WebSocket state
     * changes, always pass.
     */
    private fun shouldIgnoreEvent(type: SAMICoreCallBackEventType, data: SAMICoreBlock): Boolean {
        if (getSceneModeConfig().enableSceneMode) {
            val event = data.audioData.firstOrNull() as? SAMICoreServerEvent
            val callbackTaskId = event?.taskId
            // 以下事件不做taskId过期的检查
            when (type) {
                SAMICoreCallBackEventType.TaskStarted -> {

                }

                SAMICoreCallBackEventType.TaskFailed -> {
                }

                SAMICoreCallBackEventType.RequestRetried -> {
                }

                SAMICoreCallBackEventType.CallDisConnectedWithRetry -> {
                }

                SAMICoreCallBackEventType.SessionFinished -> {
                }

                SAMICoreCallBackEventType.WebSocketStateChanged -> {
                    //SAMI暴露网络相关的事件, 需要忽略taskId过期的检查
                }

                else -> {
                    if (callbackTaskId != taskId) {
                        FlowLinkLogger.logDebug(
                            TAG, "ignoreSAMIEvent type = $type callback:${callbackTaskId}, " +
                                    "current:${taskId} return"
                        )
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Called once from init. The trace info is set whether creation worked or not; on failure the
     * error is reported and either an exception is thrown (when FlowEnvironment.isAvailable() is
     * true) or the state becomes Disconnected(SamiHandlerFailed).
     */
    private fun initSami() {
        val errorCode = SamiCoreManager.createHandle(samiCore, getConnectConfig())
        notifyEvent(EVENT_UPDATE_SESSION_STATUS, 2)
        val success = errorCode == 0
        setTraceInfo()
        if (!success) {
            notifyError(
                errorCode,
                0,
                "createSamiHandler"
            )
            if (FlowEnvironment.isAvailable()) {
                throw IllegalStateException("sami handle create failed")
            } else {
                updateCallState(LinkState.Disconnected(LinkError.SamiHandlerFailed))
            }
        }
    }

    /**
     * The trace id and span parent name come from "trace_id" and "trace_tag" in the config.
     */
    private fun setTraceInfo(): Boolean {
        return SamiCoreManager.setTraceSpanInfo(
            samiCore,
            traceId = config.getString("trace_id"),
            traceSpanParentName = config.getString("trace_tag")
        )
    }

    /**
     * Each setup step reports its status event (3 here, 4 ASR, 5 TTS, 6 task) before checking the
     * result. On a non-zero code it reports an error with its own sub code and a matching
     * Disconnected state, then returns false.
     */
    fun connectToNetwork(): Boolean {
        val errorCode = SamiCoreManager.connectToNetwork(samiCore)
        notifyEvent(EVENT_UPDATE_SESSION_STATUS, 3)
        return if (errorCode == 0) {
            true
        } else {
            notifyError(errorCode, 5, "connectToNetwork")
            updateCallState(LinkState.Disconnected(LinkError.SamiWsConnectFailed))
            false
        }
    }

    fun setAsrParamProperty(): Boolean {
        val errorCode = SamiCoreManager.setAsrParamProperty(
            samiCore, getConnectConfig(), getAsrConfig()
        )
        notifyEvent(EVENT_UPDATE_SESSION_STATUS, 4)
        return if (errorCode == 0) {
            true
        } else {
            notifyError(errorCode, 3, "setAsrParamProperty")
            updateCallState(LinkState.Disconnected(LinkError.AsrPropertyFailed))
            false
        }
    }

    fun setTTSParamProperty(): Boolean {
        val errorCode = SamiCoreManager.setTtsParamProperty(
            samiCore, getConnectConfig(), getTtsConfig()
        )
        notifyEvent(EVENT_UPDATE_SESSION_STATUS, 5)
        return if (errorCode == 0) {
            // The loudness strategy, plus the wakeup info and app status when wakeup is enabled,
            // are applied only after the TTS properties succeed; their return values are not
            // checked.
            SamiCoreManager.setLoudnessStrategyParam(samiCore, getTtsConfig())
            if (getWakeupConfig().enableWakeup) {
                SamiCoreManager.setWakeupInfo(
                    samiCore,
                    wakeupInfo = getWakeupConfig().toJsonString()
                )
                //设置appStatus属性
                SamiCoreManager.setAppStatusAndQueryType(
                    samiCore,
                    value = config.getAppStatus(),
                    queryType = config.getQueryType(),
                )
            }
            true
        } else {
            notifyError(errorCode, 4, "setTTSParamProperty")
            updateCallState(LinkState.Disconnected(LinkError.TtsPropertyFailed))
            false
        }
    }

    /**
     * Emits EVENT_START_SESSION and returns the manager's result without changing state; roomId is
     * used as the session id, and the player is enabled according to the TTS config.
     */
    fun startSession(): Boolean {
        notifyEvent(EVENT_START_SESSION, null)
        return SamiCoreManager.startSession(
            samiCore, taskId, getConnectConfig(),
            getSessionConfig(), false, roomId, getTtsConfig().enablePlayer
        )
    }

    fun startTask(): Boolean {
        val code = SamiCoreManager.startTask(samiCore)
        notifyEvent(EVENT_UPDATE_SESSION_STATUS, 6)
        return if (code == 0) {
            true
        } else {
            notifyError(code, 1, "startTask")
            updateCallState(LinkState.Disconnected(LinkError.StartTaskFailed))
            false
        }
    }

    /**
     * Uses a new IO coroutine per call, so setAudioEnabled does not wait. Listeners get
     * CALL_SERVER_START, then CALL_SERVER_END with true only when the result exists and isSuccess
     * is true; a null result yields false.
     */
    private fun notifyServerCallStart(conversationId: String, botId: String, callId: String, mode: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            listeners.forEach { listener ->
                listener.onEvent(EVENT_CALL_SERVER_START, null)
            }
            val result = SamiApiChannel.requestCallStart(
                conversationId = conversationId,
                botId = botId,
                localCallId = callId,
                requestType = mode,
                headers = mapOf(
                    "x-flow-trace" to getConnectConfig().flowTraceContext
                )
            )
            val isSuccess = result?.isSuccess == true
            FlowLinkLogger.logDebug(TAG, "call server isSuccess:$isSuccess,ret:$result")
            listeners.forEach { listener ->
                listener.onEvent(EVENT_CALL_SERVER_END, isSuccess)
            }
        }
    }

    /**
     * Fire-and-forget: the outcome is only logged, and disconnect goes on without waiting for it.
     */
    private fun notifyServerCallEnd(callId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = SamiApiChannel.requestCallEnd(callId)
            val isSuccess = result?.isSuccess == true
            FlowLinkLogger.logDebug(TAG, "call server isSuccess:$isSuccess,ret:$result")
        }
    }
}
