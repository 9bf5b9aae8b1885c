/*
 * Runs one link session over an RTC room. It fetches a room token over HTTP, with optional
 * retries, joins the room through the shared RtcServiceImpl instance, and turns RTC engine events
 * into LinkState changes, messages and audio frames for registered listeners and frame handlers.
 * Connecting starts with setAudioEnabled, which goes through startConnecting, then a token job,
 * then connectRoom; after that, RtcEventHandler sends each RtcEvent to the matching handle*
 * method. Volatile fields (isConnected, isDestroyed, botUserId, rejoinState, userRoomJoined and
 * connectedAtMillis) are read across these callbacks to decide whether a lost connection is
 * ignored, ends the session, or waits up to 5 seconds for the bot to rejoin. Each connection step
 * is recorded in trace data keyed by sessionId, and setMuted tears the session down once, after
 * which connectRoom and sends do nothing.
 */
package com.valreria.im.internal.network.link.impl.rtc

import com.valreria.im.internal.audio.proto.GetRTCTokenResponse
import com.valreria.im.internal.audio.proto.RTCToken
import com.valreria.im.internal.audio.proto.json.toJson
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.serialize.json.GsonHolder
import com.valreria.im.internal.delegate.AudioSettings
import com.valreria.im.internal.delegate.FlowCommonParams
import com.valreria.im.internal.delegate.FlowDelegateRouter
import com.valreria.im.internal.network.link.LinkCodecs
import com.valreria.im.internal.network.link.impl.NetworkResult
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.network.link.service.FlowLinkSession
import com.valreria.im.internal.network.link.service.FlowLinkStreamFrame
import com.valreria.im.internal.network.link.service.FrameHandler
import com.valreria.im.internal.network.link.service.LinkError
import com.valreria.im.internal.network.link.service.LinkListener
import com.valreria.im.internal.network.link.service.LinkState
import com.valreria.im.internal.network.link.service.StreamType2
import com.valreria.im.internal.network.timing.ElapsedTime
import com.valreria.im.internal.rtcsdk.engine.AudioCaptureConfig
import com.valreria.im.internal.rtcsdk.engine.AudioPlayConfig
import com.valreria.im.internal.rtcsdk.engine.AudioProcessorHost
import com.valreria.im.internal.rtcsdk.engine.FlowRtcAudioFrame
import com.valreria.im.internal.rtcsdk.engine.FlowRtcRoomServiceConfig
import com.valreria.im.internal.rtcsdk.engine.FlowRtcServiceEngineConfig
import com.valreria.im.internal.rtcsdk.engine.RtcEvent
import com.valreria.im.internal.rtcsdk.engine.RtcEventListener
import com.valreria.im.internal.rtcsdk.engine.RtcSdkCallback
import com.valreria.im.internal.rtcsdk.impl.RtcServiceImpl
import com.valreria.im.internal.trace.TraceDispatcher
import com.valreria.im.internal.trace.const_.RTCEstablishReportScene
import com.valreria.im.internal.trace.flow.FlowAVConnectionTraceData
import com.valreria.im.internal.trace.flow.FlowAVConnectionTraceRegistry
import com.valreria.im.internal.trace.flow2.BotJoinRoomStep
import com.valreria.im.internal.trace.flow2.BusinessConnectStep
import com.valreria.im.internal.trace.flow2.ConnectRootStep
import com.valreria.im.internal.trace.flow2.GetTokenStep
import com.valreria.im.internal.trace.flow2.UserJoinRoomStep
import com.valreria.im.internal.trace.flow2.applyTokenResult
import com.valreria.im.internal.util.TimerScheduler
import com.valreria.im.internal.util.isNonEmpty
import com.valreria.im.internal.util.launchInScope
import com.valreria.im.internal.util.parseSilentFrame
import com.valreria.im.internal.util.readBytesLimited
import com.valreria.im.internal.util.toByteArray
import com.ss.bytertc.engine.data.AudioRenderType
import com.ss.bytertc.engine.data.AudioSourceType
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONObject

/**
 * Every trace step this session adds or finishes is looked up by sessionId, so the id must stay
 * fixed for the life of the instance.
 */
class FlowRTCLinkSession(private val config: RTCSessionInitConfig) : FlowLinkSession {
    /**
     * The counter starts at -1 and is incremented before use, so the first session in the process
     * gets the suffix 0, the next 1, and so on; the random UUID keeps ids distinct across
     * processes.
     */
    override val sessionId = "${UUID.randomUUID()}-${sessionCounter.addAndGet(1)}"

    /**
     * Resolved on first use through RtcServiceProvider to the same RtcServiceImpl singleton that
     * connectRoom uses directly.
     */
    private val rtcService: AudioProcessorHost by lazy(RtcServiceProvider)

    /**
     * Cleared when connecting starts and on teardown, and set only after a successful token fetch;
     * roomId reports "" while it is null, and currentRoomId reports null.
     */
    @Volatile
    private var rtcToken: RTCToken? = null

    override val state: LinkState
        get() = connectionState

    override val roomId: String
        get() = rtcToken?.roomId ?: ""

    val currentRoomId: String?
        get() = rtcToken?.roomId

    /**
     * Becomes true only after connectRoom has created a room and sent the join config;
     * sendMessage, sendStreamFrame, publishAudioStream and the lost-state grace window all check
     * it.
     */
    @Volatile
    private var isConnected = false

    /**
     * Set once by setMuted and never reset, so a torn-down instance cannot connect again.
     */
    @Volatile
    private var isDestroyed = false

    /**
     * Holds the id of the last remote user seen joining; it is cleared when a non-local user
     * leaves or when the connection is lost before the user joined. sendMessage addresses this id,
     * and a successful join only reports Connected while it is non-empty.
     */
    private var botUserId = ""

    // region internal status switch

    private enum class RejoinState(val desc: String) {
        /**
         * Ready means the connection was lost while a bot was known and a reconnect is awaited;
         * Running means the 5-second rejoin timer is armed; Disable turns off the lost-connection
         * rejoin path after a join failure or teardown.
         */
        Available("available"), Ready("ready"), Running("running"), Disable("disable")
    }

    @Volatile
    private var rejoinState = RejoinState.Available

    @Volatile
    private var connectionState: LinkState = LinkState.Idle

    /**
     * Non-null from the first startConnecting call until setMuted, so repeated connect calls reuse
     * the running or finished token job instead of fetching again.
     */
    @Volatile
    private var connectJob: Job? = null

    /**
     * Only one rejoin timer exists at a time: both startRejoinRoomTask and cancelRejoinRoomTask
     * cancel and drop the previous one first.
     */
    @Volatile
    private var rejoinRoomJob: RejoinRoomJob? = null

    /**
     * Copy-on-write sets let RTC callback threads iterate listeners while other threads add or
     * remove them; adding the same listener twice has no effect.
     */
    private val listeners = CopyOnWriteArraySet<LinkListener>()

    private val audioReceivers = CopyOnWriteArraySet<FrameHandler>()

    private val rtcEventHandler = RtcEventHandler()

    /**
     * Holds a deferred setSpeaking(true) call that runs on the next Connected state; the action
     * clears itself after it runs.
     */
    @Volatile
    private var lazyPublishAction: (() -> Unit)? = null

    @Volatile
    private var rtcRoomService: RtcSdkCallback? = null

    /**
     * The current state is delivered to the new listener before it is added, so the listener
     * starts from a known state without waiting for the next change.
     */
    override fun addListener(listener: LinkListener) {
        listener.onStateChanged(state)
        listeners.add(listener)
    }

    override fun removeListener(listener: LinkListener) {
        listeners.remove(listener)
    }

    /**
     * Registers a receiver for audio frames rendered from the RTC room.
     */
    override fun setConfig(receiver: FrameHandler) {
        // Receivers added here get every frame from the render callback set up in
        // startAudioRender.
        audioReceivers.add(receiver)
    }

    override fun updateConfig(receiver: FrameHandler) {
        // Removes a receiver added by setConfig; removing one that is not present does nothing.
        audioReceivers.remove(receiver)
    }

    // endregion

    // region Join RTC

    init {
        FlowLinkLogger.logDebug(TAG, "[init] config:$config")
    }

    /**
     * Does nothing before connectRoom succeeds or after teardown, and the call is not remembered
     * for later.
     */
    fun publishAudioStream() {
        if (isConnected && !isDestroyed) {
            rtcRoomService?.setAsyncEnabled(true)
        }
    }

    /**
     * requestRtcToken
     */
    private suspend fun requestConnectionInfo(): NetworkResult<RTCToken> {
        // The endpoint gets an empty JSON object as its body.
        val result = FlowDelegateRouter.getHttpClient().executePost("/alice/audio/rtc/token", "{}")
        // Checked after the request returns, so a job cancelled by setMuted during the request
        // yields Cancel and never touches the token or state.
        if (!coroutineContext.isActive) {
            FlowLinkLogger.logError(TAG, "[getConnectionInfo] Request task has been destroyed.")
            return NetworkResult.Cancel()
        }
        if (result.isSuccess) {
            val tokenResponse = GsonHolder.fromJson(result.body, GetRTCTokenResponse::class.java)
            // A statusCode of 0 means success; an unparsable body gives ServerError with code 0
            // and the response's logId.
            if (tokenResponse == null || tokenResponse.statusCode != 0L) {
                return NetworkResult.ServerError(
                    tokenResponse?.statusCode?.toInt() ?: 0,
                    result.logId
                )
            }
            val rtcToken = tokenResponse.rtcToken
            // connectRoom needs roomId, appId and token, so a success response missing any of them
            // is reported as ResolveError carrying the raw body.
            return if (rtcToken == null || rtcToken.roomId.isNullOrBlank()
                || rtcToken.appId.isNullOrBlank() || rtcToken.token.isNullOrBlank()
            ) {
                FlowLinkLogger.logError(
                    TAG,
                    "[getConnectionInfo] Request success, but token content is null" +
                        "rtc token room id: ${rtcToken?.roomId}, app id: ${rtcToken?.appId}."
                )
                NetworkResult.ResolveError(result.logId, result.body)
            } else {
                NetworkResult.Success(rtcToken, result.logId)
            }
        }
        // A failed HTTP result becomes NetworkUnAvailable when the router reports that it handled
        // the response, and HttpError with the HTTP status otherwise.
        if (FlowDelegateRouter.handleResponse(result)) {
            return NetworkResult.NetworkUnAvailable()
        }

        return NetworkResult.HttpError(result.status, logId = result.logId)
    }

    private fun startConnectionInfoJob(
        step: GetTokenStep,
        onResult: (RTCToken) -> Unit,
        onError: () -> Unit
    ): Job {
        // Makes a single attempt; the trace step records the result before the success or error
        // callback runs.
        return launchInScope {
            val tokenResult = requestConnectionInfo()
            step.applyTokenResult(tokenResult)
            when (tokenResult) {
                is NetworkResult.Success<RTCToken> -> {
                    onResult(tokenResult.getBody()!!)
                }

                else -> {
                    onError()
                }
            }
        }
    }

    private fun startConnectionInfoJobWithRetry(
        maxRetry: Int,
        step: GetTokenStep,
        onResult: (RTCToken) -> Unit,
        onError: () -> Unit
    ): Job = launchInScope {
        // retry starts at -1 and is incremented before each request. With maxRetry = 2, requests
        // run at retry 0, 1, 2 and 3, so a persistent failure makes four requests with three
        // delays and records retryCount 3.
        var retry = -1
        val timeStart = ElapsedTime.elapsedRealtime()
        // The setting is in seconds; a value of 0 or less makes failed attempts repeat with no
        // delay.
        val retryInterval = AudioSettings.getRtcTokenRetryInterval() * 1000L

        var lastResult: NetworkResult<RTCToken>
        do {
            retry++
            lastResult = requestConnectionInfo()
            // retry is at least 0 here, so canRetry depends only on the interval being positive.
            val canRetry = (retry >= 0 && retryInterval > 0L)
            // Cancel stops the loop at once, so a session torn down during a request does not keep
            // retrying.
            if (lastResult is NetworkResult.Success || lastResult is NetworkResult.Cancel
                || retry > maxRetry
            ) {
                break
            } else if (canRetry) {
                delay(retryInterval)
            }
        } while (true)

        FlowLinkLogger.logDebug(
            TAG,
            "result: ${lastResult is NetworkResult.Success}, retry: $retry, " +
                "total: ${ElapsedTime.elapsedRealtime() - timeStart}ms."
        )

        // The step gets only the final result and the number of retries, not each intermediate
        // failure.
        step.applyTokenResult(lastResult)
        step.retryCount = retry

        when (lastResult) {
            is NetworkResult.Success<RTCToken> -> {
                onResult(lastResult.getBody()!!)
            }

            else -> {
                onError()
            }
        }
    }

    /**
     * Synchronized so that concurrent callers create at most one connectJob. A pre-connect starts
     * the token fetch without marking the real start; a later non-pre-connect call finds
     * connectJob set and marks the real start time on the existing root step.
     */
    @Synchronized
    private fun startConnecting(
        isPreConnect: Boolean,
        onGetConnectionInfo: () -> Unit,
        onResult: (RTCToken) -> Unit,
        onError: () -> Unit
    ) {
        val startTime = ElapsedTime.elapsedRealtime()
        if (connectJob != null) {
            if (!isPreConnect) {
                FlowAVConnectionTraceRegistry.findStep<ConnectRootStep>(sessionId, "RTCConnectRootStep")
                    ?.markRealStart(startTime)
            }
            return
        }
        // Sets up a fresh trace with a root step and a token step and registers it under sessionId
        // before any network work, so later steps can attach to it.
        val traceData = FlowAVConnectionTraceData()
        val rootStep = ConnectRootStep(startTime, isPreConnect)
        if (isPreConnect) {
            // nothing do.
        } else {
            rootStep.markRealStart(startTime)
        }
        val tokenStep = GetTokenStep(startTime)
        traceData.addStep(rootStep).addStep(tokenStep)
        FlowAVConnectionTraceRegistry.register(sessionId, traceData)
        // rtcToken is cleared before onGetConnectionInfo runs, so roomId reads "" until the new
        // token arrives.
        rtcToken = null
        onGetConnectionInfo()

        // A limit above 0 selects the retry loop with that limit; 0 or below makes a single
        // attempt.
        val tokenRetryCountLimit = AudioSettings.getRtcTokenRetryCountLimit()
        connectJob = if (tokenRetryCountLimit > 0) {
            startConnectionInfoJobWithRetry(tokenRetryCountLimit, tokenStep, onResult, onError)
        } else {
            startConnectionInfoJob(tokenStep, onResult, onError)
        }
    }

    /**
     * onGetConnectionInfo runs synchronously under the startConnecting lock, setting Connecting
     * and subscribing to RTC events before the token job starts. onResult stores the token before
     * connectRoom, because connectRoom reads the room id from rtcToken. onError finishes the trace
     * and reports GetRtcTokenFailed.
     */
    override fun setAudioEnabled(isPreConnect: Boolean) {
        startConnecting(
            isPreConnect,
            onGetConnectionInfo = {
                FlowLinkLogger.logDebug(TAG, "[connect] connecting rtc.")
                setState(LinkState.Connecting("Connecting"))
                RtcServiceImpl.instance.addListener(rtcEventHandler)
            },
            onResult = {
                rtcToken = it
                notifyEvent("OTHER_EVENT_RTC_ROOM_ID_GET", rtcToken?.roomId)
                connectRoom(it)
            },
            onError = {
                TraceDispatcher.onFinished(
                    traceId = sessionId,
                    scene = RTCEstablishReportScene.NORMAL,
                    endTime = ElapsedTime.elapsedRealtime()
                )
                FlowLinkLogger.logError(TAG, "[connect] rtcRoomService is null")
                setState(LinkState.Disconnected(LinkError.GetRtcTokenFailed))
            }
        )
    }

    /**
     * Returns at once after teardown, for example when a token arrives after setMuted. The room
     * key is taken from the stored rtcToken, not from the token argument, so the caller must set
     * rtcToken first, as the onResult callback in setAudioEnabled does.
     */
    @Synchronized
    fun connectRoom(token: RTCToken) {
        FlowLinkLogger.logDebug(TAG, "[connect] room_id: ${token.roomId}, destroy: $isDestroyed.")
        if (isDestroyed) {
            return
        }

        val step = UserJoinRoomStep(ElapsedTime.elapsedRealtime())
        FlowAVConnectionTraceRegistry.addStep(sessionId, step)

        val engineConfig = FlowRtcServiceEngineConfig(
            appId = token.appId ?: "",
            businessId = FlowCommonParams.getContentType(),
            forceUpdate = true
        )

        val rtcServiceInstance = RtcServiceImpl.instance
        // forceUpdate is set on each join, and the event handler is added again in case the engine
        // was re-initialized.
        rtcServiceInstance.initialize(engineConfig)
        rtcServiceInstance.addListener(rtcEventHandler)
        // join room
        rtcRoomService = rtcServiceInstance.createRoom(currentRoomId ?: "")
        rtcRoomService?.let {
            // Audio capture and render are configured before the join config is sent to the room.
            configureAudio()
            it.onProcessorEvent(
                key = currentRoomId ?: "",
                config = FlowRtcRoomServiceConfig(
                    userId = config.rtcUserId ?: "",
                    token = token.token ?: "",
                    ppeEnv = config.ppe ?: ""
                )
            )
            isConnected = true
            // Starts the grace window that handleConnectionStateChanged uses to ignore an early
            // connection-lost event.
            connectedAtMillis = ElapsedTime.elapsedRealtime()
            return
        }
        // This path is reached only when createRoom returned null: the user-join step records -11,
        // the trace is finished, and listeners see CreateRtcRoomFailed.
        step.apply {
            errorCode = -11
            errorMessage = "create room failed."
        }
        TraceDispatcher.onFinished(
            traceId = sessionId,
            scene = RTCEstablishReportScene.NORMAL,
            endTime = ElapsedTime.elapsedRealtime()
        )
        setState(LinkState.Disconnected(LinkError.CreateRtcRoomFailed))
    }

    /**
     * Only external source and render types are registered. Capture is always fixed at 16000 Hz
     * mono, while render uses config.sampleRate and config.channel.
     */
    private fun configureAudio() {
        val sampleRate = config.sampleRate
        val channel = config.channel

        FlowLinkLogger.logDebug(
            TAG,
            "[connect] roomId:$currentRoomId, sampleRate:$sampleRate, channel:$channel"
        )

        if (config.sourceType == AudioSourceType.AUDIO_SOURCE_TYPE_EXTERNAL.value()) {
            val type = AudioSourceType.fromId(config.sourceType)
            startAudioCapture(type, 16000, 1)
        }

        if (config.renderType == AudioRenderType.AUDIO_RENDER_TYPE_EXTERNAL.value()) {
            val type = AudioRenderType.fromId(config.renderType)
            startAudioRender(type, sampleRate, channel)
        }
    }

    /**
     * The state is stored first, so listeners and the deferred publish action both read the new
     * value; a pending publish runs before listeners are notified.
     */
    private fun setState(newState: LinkState) {
        connectionState = newState

        handleConnected(newState)

        listeners.forEach { it.onStateChanged(newState) }
    }

    private fun handleConnected(state: LinkState) {
        if (state is LinkState.Connected) {
            lazyPublishAction?.invoke()
        }
    }

    private fun notifyListeners(
        errorCode: Int,
        errorDesc: String,
        extra: Map<String, String> = emptyMap()
    ) {
        listeners.forEach {
            // The second argument to onError is always 0 from this session.
            it.onError(errorCode, 0, errorDesc, extra)
        }
    }

    fun notifyEvent(event: String, data: Any?) {
        listeners.forEach { it.onEvent(event, data) }
    }

    // endregion

    /**
     * Handles a message received from a remote user.
     */
    fun handleUserMessage(buffer: ByteBuffer) {
        // CALL_STARTED also stamps its receive time on the business-connect trace step; frames
        // that do not decode are logged and dropped, and listeners never see them.
        val msg = LinkCodecs.getCodec().decode(buffer.toByteArray())
        if (msg != null) {
            FlowLinkLogger.logDebug(TAG, "[handleUserMessageReceived] msg:$msg")
            if (msg.cmd == VuiCmd.VUICMD.CALL_STARTED) {
                FlowAVConnectionTraceRegistry.findStep<BusinessConnectStep>(sessionId, "RTCBusinessConnectStep")
                    ?.markRtcReceiveCallStartedTime(ElapsedTime.elapsedRealtime())
            }
            listeners.forEach {
                it.onMessage(msg)
            }
        } else {
            FlowLinkLogger.logError(TAG, "[handleUserMessageReceived] parse data failed")
        }
    }

    /**
     * A value of -1 means there is no active grace window.
     */
    @Volatile
    private var connectedAtMillis = -1L

    /**
     * Example: with rejoinTimeoutMillis = 3000, connectedAtMillis = 10000 and now = 12000, 2000 <
     * 3000 gives true, so a connection-lost event at that moment is ignored.
     */
    private fun isRecentlyConnected(): Boolean {
        val result = connectedAtMillis > 0 &&
            (ElapsedTime.elapsedRealtime() - connectedAtMillis) < rejoinTimeoutMillis
        return result
    }

    /**
     * The setting is in seconds; 0 or less turns the grace filtering in
     * handleConnectionStateChanged off entirely.
     */
    private val rejoinTimeoutMillis: Long = AudioSettings.getIgnoreRtcConnectionLostStateInterval() * 1000L

    /**
     * Maps RTC connection state changes to link states.
     */
    fun handleConnectionStateChanged(event: RtcEvent.ConnectionStateChanged) {
        FlowLinkLogger.logDebug(TAG, "[handleConnectionStateChanged] event:$event")

        // While grace filtering is on, events before connectRoom succeeds are dropped, and a
        // state-6 event inside the window is dropped. The first event that gets through resets
        // connectedAtMillis, which ends the window for good.
        if (rejoinTimeoutMillis > 0) {
            if (!isConnected) {
                return
            } else if (event.state == 6 && isRecentlyConnected()) {
                return
            }
            connectedAtMillis = -1L // reset connect time
        }

        // When the connection drops before the local user joined but after a bot appeared, the bot
        // id is forgotten and rejoinState becomes Ready, so that a later state 5 starts the rejoin
        // timer.
        if (!userRoomJoined && event.state == 6 &&
            botUserId.isNotBlank() && rejoinState != RejoinState.Disable
        ) {
            // connection lost: forget the bot user and wait for the reconnection
            setBotUserId("")
            cancelRejoinRoomTask(RejoinState.Ready, "LOST")
        }

        // && binds tighter than ||, so this reads (joined-or-not-Ready && state 6) || state 7. A
        // state 6 that just set Ready above does not finish the trace, but state 7 always does,
        // recording -14.
        if ((userRoomJoined || rejoinState != RejoinState.Ready) && event.state == 6 ||
            event.state == 7
        ) {
            val error = if (event.state == 6) "lost" else "failed"
            val traceData = FlowAVConnectionTraceRegistry.find(sessionId)
            traceData?.setErrorAndFinish(-14, error, ElapsedTime.elapsedRealtime())
            TraceDispatcher.onFinished(
                traceId = sessionId,
                scene = RTCEstablishReportScene.NORMAL,
                endTime = ElapsedTime.elapsedRealtime()
            )
        }

        // Values not listed here change nothing.
        when (event.state) {
            1 -> {
                setState(LinkState.Disconnected(LinkError.RtcDisconnected))
            }

            2 -> {
                setState(LinkState.Connecting("Connecting"))
            }

            4 -> {
                setState(LinkState.Connecting("Reconnecting"))
            }

            5 -> {
                // After reconnecting (state 5): if Ready, the 5-second rejoin timer starts and the
                // state stays Connecting; if a timer is already armed, the state stays Connecting;
                // otherwise the link goes straight to Connected.
                if (rejoinState == RejoinState.Ready) {
                    FlowLinkLogger.logError(
                        TAG,
                        "[handleConnectionStateChanged] reconnected, " +
                            "start rejoin room task, state: ${rejoinState.desc}."
                    )

                    startRejoinRoomTask()
                    setState(LinkState.Connecting("Reconnected after lost"))
                } else if (rejoinRoomJob != null) {
                    FlowLinkLogger.logError(
                        TAG,
                        "[handleConnectionStateChanged] reconnected, " +
                            "start rejoin room task, state: ${rejoinState.desc}."
                    )
                    setState(LinkState.Connecting("Reconnected after lost"))
                } else {
                    FlowLinkLogger.logError(
                        TAG,
                        "[handleConnectionStateChanged] reconnected, start rejoin room task."
                    )
                    setState(LinkState.Connected("Reconnected"))
                }
            }

            // A state-6 event reports Disconnected even while a rejoin is pending; a later state 5
            // moves the link back to Connecting.
            6, 7 -> {
                setState(LinkState.Disconnected(LinkError.RtcConnectFailed))
            }
        }
    }

    /**
     * Any earlier timer is cancelled before the new one is armed. RejoinRoomJob runs after 5
     * seconds unless handleUserJoinRoom, a join result or teardown cancels it first.
     */
    private fun startRejoinRoomTask() {
        FlowLinkLogger.logWarn(TAG, "[startRejoinRoomTask]")
        rejoinState = RejoinState.Running
        rejoinRoomJob?.future?.cancel(true)
        rejoinRoomJob?.future = null
        rejoinRoomJob = null

        val job = RejoinRoomJob()
        rejoinRoomJob = job
        // fails the connection if the bot does not rejoin within 5 seconds
        job.future = TimerScheduler.schedule2(5L, TimeUnit.SECONDS, job)
    }

    /**
     * cancel(true) interrupts a job that has already started; RejoinRoomJob checks the interrupt
     * flag and returns early.
     */
    private fun cancelRejoinRoomTask(state: RejoinState, reason: String) {
        FlowLinkLogger.logWarn(TAG, "[cancelReJoinRoomTask] from: $reason state: $state")
        rejoinState = state
        rejoinRoomJob?.future?.cancel(true)
        rejoinRoomJob?.future = null
        rejoinRoomJob = null
    }

    @Volatile
    var userRoomJoined = false

    /**
     * On failure, the rejoin path is disabled, the failure is recorded on the trace, and
     * JoinRoomFailed is reported. On success, Connected is reported only if a bot is already
     * known; otherwise the session waits for handleUserJoinRoom to report it.
     */
    fun handleJoinRoomStateChanged(event: RtcEvent.JoinRoomStateChanged) {
        if (!event.success) {
            cancelRejoinRoomTask(RejoinState.Disable, "handleJoinRoomStateChangedFailed")
            val error = LinkError.JoinRoomFailed
            reportJoinRoomFailure(event)
            setState(LinkState.Disconnected(error))
        } else {
            val selfUserId = config.rtcUserId ?: ""
            val targetUserId = event.userId ?: ""
            // A BotJoinRoomStep is added only when the joined user id equals config.rtcUserId.
            if (selfUserId.isNotBlank() && targetUserId.isNotBlank()
                && targetUserId == selfUserId
            ) {
                val step = BotJoinRoomStep(ElapsedTime.elapsedRealtime())
                FlowAVConnectionTraceRegistry.addStep(sessionId, step)
            }
            if (botUserId.isNotEmpty()) {
                cancelRejoinRoomTask(
                    RejoinState.Available,
                    "handleJoinRoomStateChangedSucceed"
                )
                setState(LinkState.Connected("join room state changed"))
                notifyStartCall()
            } else {
                FlowLinkLogger.logInfo(
                    TAG,
                    "[handleJoinRoomStateChanged] user join room " +
                        "success, waiting bot join room..."
                )
            }
        }
    }

    /**
     * Runs only when both ids are non-blank. The local user's failure goes to the user-join step
     * as -12 and any other user's to the bot-join step as -13; the trace is finished only in that
     * case.
     */
    private fun reportJoinRoomFailure(event: RtcEvent.JoinRoomStateChanged) {
        val targetUserId = event.userId ?: ""
        val selfUserId = config.rtcUserId ?: ""
        if (targetUserId.isNotBlank() && selfUserId.isNotBlank()) {
            if (targetUserId == selfUserId) {
                FlowAVConnectionTraceRegistry.findStep<UserJoinRoomStep>(sessionId, "RTCUserJoinRoomStep")?.apply {
                    errorCode = -12
                    errorMessage = event.reason
                    rtcErrorCode = event.state
                }
            } else {
                FlowAVConnectionTraceRegistry.findStep<BotJoinRoomStep>(sessionId, "RTCBotJoinRoomStep")?.apply {
                    errorCode = -13
                    errorMessage = event.reason
                    joinErrorCode = event.state
                }
            }
            TraceDispatcher.onFinished(
                traceId = sessionId,
                scene = RTCEstablishReportScene.NORMAL,
                endTime = ElapsedTime.elapsedRealtime()
            )
        }
    }

    /**
     * A user other than the local one leaving the room is treated as the bot leaving.
     */
    fun handleUserLeaveRoom(event: RtcEvent.UserLeaveRoom) {
        // Any non-local leave clears the bot id, even when the rest of this handler ignores the
        // leave.
        if (event.userId != config.rtcUserId) {
            setBotUserId("")
        }
        // While the rejoin timer is running and the local user has not joined, a leave is ignored
        // so that the timer decides the outcome.
        if (!userRoomJoined && rejoinState == RejoinState.Running) {
            FlowLinkLogger.logWarn(
                TAG,
                "[handleUserLeaveRoom] ignore user leave room when rejoin room task is running."
            )
            return
        }

        // A non-local leave finishes the trace as BOT_LEAVE, reports NoBotInRoom and then tears
        // the session down; a leave by the local user changes nothing else.
        if (event.userId != config.rtcUserId) {
            TraceDispatcher.onFinished(
                traceId = sessionId,
                scene = RTCEstablishReportScene.BOT_LEAVE,
                endTime = ElapsedTime.elapsedRealtime()
            )
            setState(LinkState.Disconnected(LinkError.NoBotInRoom))
            setMuted(false)
        }
    }

    private fun setBotUserId(newValue: String) {
        botUserId = newValue
        FlowLinkLogger.logDebug(TAG, "[botUserId] update:$newValue")
    }

    private fun notifyStartCall() {
        listeners.forEach {
            it.onEvent("OTHER_EVENT_RTC_START_CALL", null)
        }
    }

    fun notifyRoomUnavailable() {
        setState(LinkState.Disconnected(LinkError.BotLeftRoom))
    }

    /**
     * Disconnects and releases the session; [destroy] selects the reported scene.
     */
    @Synchronized
    override fun setMuted(destroy: Boolean) {
        if (isDestroyed) {
            return
        }
        cancelRejoinRoomTask(RejoinState.Disable, "disconnect")
        val endTime = ElapsedTime.elapsedRealtime()
        val traceData = FlowAVConnectionTraceRegistry.find(sessionId)
        traceData?.setErrorAndFinish(-32, "disconnect on connecting", endTime)
        TraceDispatcher.onFinished(
            traceId = sessionId,
            scene = if (destroy) {
                RTCEstablishReportScene.DESTROY
            } else {
                RTCEstablishReportScene.USER_LEAVE
            },
            endTime = endTime
        )

        // isDestroyed is set before anything is released, so a connectRoom waiting on the same
        // lock returns without joining.
        isDestroyed = true
        rtcService.setFrameProcessor(rtcEventHandler)
        rtcToken = null
        rtcRoomService?.reset()
        connectJob?.cancel()
        connectJob = null
        connectedAtMillis = -1L
        // The capture cache is cleared only if a room was actually joined.
        if (isConnected) {
            isConnected = false
            rtcService.cacheController.clearCache()
        }
        // Listeners are cleared without being given a final state, so nothing they hear after this
        // call comes from this session.
        listeners.clear()
        audioReceivers.clear()
    }

    /**
     * Receives every engine event and routes it to one handler; capture-start, capture-stop and
     * first-remote-frame events are ignored.
     */
    inner class RtcEventHandler : RtcEventListener() {
        override fun onEvent(event: RtcEvent) {
            FlowLinkLogger.logDebug(TAG, "[onEvent] event:$event")
            when (event) {
                is RtcEvent.ConnectionStateChanged -> {
                    handleConnectionStateChanged(event)
                }

                is RtcEvent.JoinRoomStateChanged -> {
                    handleJoinRoomStateChanged(event)
                }

                RtcEvent.Released -> {
                    notifyRoomUnavailable()
                }

                RtcEvent.Idle -> {
                    notifyListeners(-1, "received nothing")
                }

                is RtcEvent.UserJoinRoom -> {
                    handleUserJoinRoom(event)
                }

                is RtcEvent.UserLeaveRoom -> {
                    handleUserLeaveRoom(event)
                }

                is RtcEvent.UserMessageReceived -> {
                    handleUserMessage(event.data)
                }

                is RtcEvent.UserStartAudioCapture -> {
                    // Ignore
                }

                is RtcEvent.UserStopAudioCapture -> {
                    // Ignore
                }

                is RtcEvent.FirstRemoteAudioFrameReceived -> {
                    // Ignore
                }

                is RtcEvent.InternalError -> {
                    notifyListeners(event.errorCode, event.desc)
                }

                // Ready and Stopped toggle setSpeaking on the room through the
                // handleSelfVideoCapture* methods.
                RtcEvent.Ready -> {
                    handleSelfVideoCaptureStarted()
                }

                RtcEvent.Stopped -> {
                    handleSelfVideoCaptureStopped()
                }

                is RtcEvent.FirstLocalVideoFrameCaptured -> {
                    notifyEvent("OTHER_EVENT_RTC_FIRST_LOCAL_VIDEO_FRAME_CAPTURED", null)
                }
            }
        }
    }

    fun handleSelfVideoCaptureStarted() {
        FlowLinkLogger.logDebug(TAG, "[handleSelfVideoCaptureStarted]")
        // Before Connected, the setSpeaking(true) call is stored and runs on the next Connected
        // state; a second call before then replaces the stored action.
        if (state !is LinkState.Connected) {
            FlowLinkLogger.logDebug(
                TAG,
                "[handleSelfVideoCaptureStarted] not connected, wait for connected."
            )
            lazyPublishAction = {
                FlowLinkLogger.logDebug(
                    TAG,
                    "[handleSelfVideoCaptureStarted] lazy publish video executed"
                )
                rtcRoomService?.setSpeaking(true)
                lazyPublishAction = null
            }
        } else {
            rtcRoomService?.setSpeaking(true)
        }
    }

    fun handleSelfVideoCaptureStopped() {
        FlowLinkLogger.logDebug(TAG, "[handleSelfVideoCaptureStopped]")
        rtcRoomService?.setSpeaking(false)
    }

    fun handleUserJoinRoom(event: RtcEvent.UserJoinRoom) {
        // The bot id is set from any user-join event, without comparing it to the local user id.
        setBotUserId(event.userId)
        // Listeners get the room id as extra data only when a room id is known; otherwise the
        // extra data is null.
        val extra = run reason@{
            if (currentRoomId.isNonEmpty()) {
                return@reason JSONObject().apply {
                    put("roomId", currentRoomId)
                }
            }
            return@reason null
        }
        // A join by the bot ends any pending rejoin wait, records the business-connect step and
        // reports Connected together with the start-call event.
        cancelRejoinRoomTask(RejoinState.Available, "handleUserJoinRoom")
        val step = BusinessConnectStep(ElapsedTime.elapsedRealtime())
        FlowAVConnectionTraceRegistry.addStep(sessionId, step)
        setState(LinkState.Connected("Expected connection", extra))
        notifyStartCall()
    }

    private fun startAudioCapture(
        audioSourceType: AudioSourceType,
        sampleRate: Int,
        channel: Int
    ) {
        // Registers the external capture format with the shared service's cache controller;
        // connectRoom calls this only for the external source type.
        rtcService.cacheController.addFrame(
            AudioCaptureConfig(
                audioSourceType,
                sampleRate,
                channel
            )
        )
    }

    private fun startAudioRender(
        audioRenderType: AudioRenderType,
        sampleRate: Int,
        channel: Int
    ) {
        rtcService.cacheController.addExtra(
            AudioPlayConfig(audioRenderType, sampleRate, channel, {
                // For each rendered frame, the silent flag and optional extra data are parsed from
                // the frame's extra bytes, and at most dataSize bytes are read from the buffer.
                // Every receiver then gets an audio frame with the frame's own sample rate and
                // channel count.
                val (isSilent, audioExtra) = it.extra.parseSilentFrame(it.extraSize)
                val extra = audioExtra?.toJson()
                val data = it.buffer.readBytesLimited(it.dataSize)
                audioReceivers.forEach { frameHandler ->
                    frameHandler.onFrame(
                        FlowLinkStreamFrame(
                            data,
                            StreamType2.Audio(it.sampleRate, channel = it.channel),
                            silent = isSilent,
                            extra = extra
                        )
                    )
                }
            })
        )
    }

    override fun sendMessage(message: FlowLinkMessage) {
        FlowLinkLogger.logDebug(
            TAG, "[SendMessage] $message " +
                "room service is null == ${rtcRoomService == null}" +
                " connected = $isConnected"
        )
        // Messages are dropped silently before connectRoom succeeds or after teardown; otherwise
        // they go to botUserId, which may be "" if no bot has joined.
        if (isConnected && !isDestroyed) {
            rtcRoomService?.onLinkMessage(botUserId, message)
        }
    }

    override fun sendStreamFrame(
        data: ByteArray,
        subId: String,
        streamType: StreamType2
    ) {
        if (isConnected && !isDestroyed) {
            when (streamType) {
                is StreamType2.Audio -> {
                    // Audio is pushed to the shared service with subId carried as the frame's
                    // extra value; frames are dropped when the session is not connected or is
                    // destroyed.
                    rtcService.cacheController.attachObserver(
                        FlowRtcAudioFrame(
                            buffer = data,
                            channel = streamType.channel,
                            sampleRate = streamType.sampleRate,
                            extra = subId
                        )
                    )
                }

                is StreamType2.NoneType -> {
                    // not support now.
                }
            }
        }
    }

    /**
     * The lazy initializer for rtcService; it returns the singleton on each call.
     */
    private object RtcServiceProvider : () -> AudioProcessorHost {
        override fun invoke(): AudioProcessorHost {
            return RtcServiceImpl.instance
        }
    }

    /**
     * Runs on a TimerScheduler thread five seconds after startRejoinRoomTask. When it fires, it
     * records -35 on the trace, finishes it as TIMEOUT, reports RtcConnectFailed and tears the
     * session down.
     */
    private inner class RejoinRoomJob : Runnable {
        @Volatile
        var future: Future<*>? = null

        override fun run() {
            if (Thread.currentThread().isInterrupted) {
                return
            }
            FlowLinkLogger.logError(TAG, "[RejoinRoomJob] connect failed after reconnected.")
            val endTime = ElapsedTime.elapsedRealtime()
            val traceData = FlowAVConnectionTraceRegistry.find(sessionId)
            traceData?.setErrorAndFinish(-35, "bot enter room timeout after lost", endTime)
            TraceDispatcher.onFinished(
                traceId = sessionId,
                scene = RTCEstablishReportScene.TIMEOUT,
                endTime = endTime
            )
            setState(LinkState.Disconnected(LinkError.RtcConnectFailed))
            setMuted(false)
        }
    }

    companion object {
        private const val TAG = "FlowRTCLinkSession"

        /**
         * Shared by all instances in the process; its -1 start makes the first sessionId suffix 0.
         */
        private val sessionCounter = AtomicLong(-1L)
    }
}
