/*
 * Runs one voice or video call over a link session: it sends VUI uplink protobuf messages, turns
 * downlink messages into events for session listeners, and forwards audio stream frames to player
 * receivers. A SessionConnectionManager tracks the connection state, and each change it reports
 * comes back through sessionObserver into notifyStateChanged. The first CONNECTED state starts the
 * subclass's connected work and frame collection on a scope shared by all sessions. Callers go
 * through finish() to attach listeners and start the controller, then release() to cancel that
 * work, send FINISH_CALL, detach and unbind. Subclasses supply the link session, the connected
 * work and link message handling.
 */
package com.valreria.im.service.audio

import com.google.protobuf.ByteString
import com.valreria.im.internal.audio.FlowMediaLogger
import com.valreria.im.internal.audio.AudioServiceImpl
import com.valreria.im.internal.audio.ability.AudioSessionController
import com.valreria.im.internal.audio.context.AudioSessionContext
import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.audio.proto.vui.VuiDownlink
import com.valreria.im.internal.audio.proto.vui.VuiUplink
import com.valreria.im.internal.audio.rtc2.ReceiverDispatcher
import com.valreria.im.internal.audio.rtc2.SessionConnectionManager
import com.valreria.im.internal.audio.rtc.RTCMediaSession
import com.valreria.im.internal.audio.session.sami.SamiAudioSession
import com.valreria.im.internal.delegate.AudioSettings
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.delegate.FlowSdkInfo
import com.valreria.im.internal.network.link.impl.rtc.FlowRTCLinkSession
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.network.link.service.FlowLinkSession
import com.valreria.im.internal.network.link.service.FlowLinkStreamFrame
import com.valreria.im.internal.network.link.service.FrameHandler
import com.valreria.im.internal.network.link.service.LinkListener
import com.valreria.im.internal.network.link.service.StreamType2
import com.valreria.im.internal.network.link.service.sami.SessionConfig
import com.valreria.im.internal.network.link.service.toFlowLinkMessage
import com.valreria.im.service.audio.event.buildEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

abstract class MediaSession(config: AudioSessionConfig) : AudioSessionController {
    internal val context = AudioSessionContext(config)
    /**
     * Any config modal type other than VIDEO becomes AUDIO; buildUplinkMessage stamps this value
     * on every uplink message.
     */
    protected var modalType = if (config.modalType == AudiModalType.VIDEO) {
        VuiCmd.ModalType.VIDEO
    } else {
        VuiCmd.ModalType.AUDIO
    }

    protected val linkConfig = SessionConfig(config.extra)
    /**
     * Holds every job started by launchTask until release cancels them; completed jobs stay in the
     * queue, and cancelling a completed job does nothing.
     */
    private val pendingJobs = ConcurrentLinkedQueue<Job>()

    private val sessionController: SessionConnectionManager
    /**
     * Kept as the delegate so the link session is created on first read of linkSession, not in the
     * constructor; Kotlin's default lazy is synchronized, so concurrent first reads create one
     * session.
     */
    private val linkSessionDelegate = lazy {
        this.createLinkSession(linkConfig)
    }

    /**
     * Makes onSessionConnected run at most once per instance, even if CONNECTED is reported again;
     * nothing in this class sets it back to false.
     */
    private val started = AtomicBoolean(false)

    val linkSession by linkSessionDelegate

    /**
     * Shared flow of received audio frames; the replay buffer lets a collector that starts late
     * receive the most recent frames. With SUSPEND overflow, tryEmit returns false and the frame
     * is lost once the buffer is full and a collector lags.
     */
    internal val frameFlow = MutableSharedFlow<Frame>(
        extraBufferCapacity = AudioSettings.bufferSizeLimit,
        replay = AudioSettings.replayBufferLimit,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    private val playerChannel = ReceiverDispatcher(DataType.PLAYER)
    private val recordChannel = ReceiverDispatcher(DataType.RECORD)

    private val listeners = CopyOnWriteArraySet<LLMSessionListener>()
    private val observers = CopyOnWriteArraySet<ConnectionStateListener>()

    /**
     * Frame handler installed by finish; only frames whose stream type is Audio are copied into a
     * Frame and emitted, while other types reach only the base handler.
     */
    private val linkListener = object : FrameHandler() {
        override fun onFrame(frame: FlowLinkStreamFrame) {
            super.onFrame(frame)
            if (frame.type is StreamType2.Audio) {
                frameFlow.tryEmit(Frame(frame.data, frame.extra, frame.type, frame.silent))
            }
        }
    }

    /**
     * Link messages go to the subclass's onLinkMessage; link errors and other events are forwarded
     * to every session listener.
     */
    private val linkMessageListener = object : LinkListener() {
        override fun onMessage(message: FlowLinkMessage) {
            super.onMessage(message)
            this@MediaSession.onLinkMessage(message)
        }

        override fun onError(code: Int, subCode: Int, errorMessage: String, extra: Map<String, String>?) {
            super.onError(code, subCode, errorMessage, extra)
            this@MediaSession.notifyListeners {
                onError(code, subCode, errorMessage)
            }
        }

        override fun onEvent(event: String, body: Any?) {
            super.onEvent(event, body)
            this@MediaSession.notifyListeners {
                onOtherEvent(event, body)
            }
        }
    }

    private val sessionObserver = object : ConnectionStateListener {
        override fun getName(): String = "MediaSession"

        override fun onConnectionStateChanged(status: SessionState) {
            this@MediaSession.notifyStateChanged(status)
        }
    }

    /**
     * The controller gets a provider lambda instead of the session itself, so building the
     * controller does not create the link session. The observer is added before bindSession, so
     * every state the controller reports from then on reaches notifyStateChanged.
     */
    init {
        sessionController = SessionConnectionManager(
            context.sessionState, config
        ) { linkSession }
        sessionController.addListener(sessionObserver)
        sessionController.bindSession(this)
    }

    protected abstract fun createLinkSession(config: SessionConfig): FlowLinkSession

    /**
     * Launches on the companion scope, which is not tied to this session, so recording the job in
     * pendingJobs is what lets release stop it.
     */
    protected fun launchTask(block: suspend CoroutineScope.() -> Unit) {
        val job = scope.launch(block = block)
        pendingJobs.offer(job)
    }

    /**
     * For an RTC link session, the audio stream is published first. The two launched coroutines
     * then run concurrently, with no order between the connected work and frame collection.
     */
    protected open fun onSessionConnected() {
        if (linkSession is FlowRTCLinkSession) {
            (linkSession as FlowRTCLinkSession).publishAudioStream()
        }

        launchTask {
            onConnectedSuspend()
        }

        launchTask {
            collectPlayerFrames()
        }
    }

    // Forwards received link frames to the player receivers while dispatching is allowed.
    protected open suspend fun collectPlayerFrames() {
        // Collecting a shared flow never completes, so this coroutine runs until release cancels
        // it. canDispatch is checked per frame, and frames that arrive while it returns false are
        // dropped, not held back.
        frameFlow.collect { frame ->
            if (canDispatch()) {
                dispatchFrame(frame, DataType.PLAYER)
            }
        }
    }

    protected abstract suspend fun onConnectedSuspend()

    /**
     * Returning true makes handleDownlink stop before events are built, so no listener sees the
     * message.
     */
    protected open fun interceptDownlink(body: VuiDownlink.DownlinkMessage): Boolean {
        return false
    }

    protected abstract fun onLinkMessage(message: FlowLinkMessage)

    /**
     * Copies the link message's header fields into a DownlinkMessage. The body is attached only
     * when the data bytes parse, and the custom signal packet only when ext is non-empty. Null or
     * empty events are logged as unknown and dropped; otherwise every event goes to every
     * listener, in event order.
     */
    fun handleDownlink(message: FlowLinkMessage) {
        val vuiMessage: VuiDownlink.DownlinkMessage = VuiDownlink.DownlinkMessage.newBuilder()
            .setCmd(message.cmd)
            .setChannelType(message.channelType)
            .setModalType(message.modalType)
            .setSequenceId(message.sequenceId)
            .setStatusCode(message.statusCode)
            .apply {
                message.data?.let { bodyBytes ->
                    parseBody(bodyBytes)?.let {
                        setDownlinkBody(it)
                    }
                }
                message.ext?.let { extra ->
                    if (extra.isNotEmpty()) {
                        setCustomSignalPacket(ByteString.copyFrom(extra))
                    }
                }
            }.build()

        if (interceptDownlink(vuiMessage)) {
            FlowMediaLogger.logInfo(
                TAG,
                "The current session(${context.config.hashCode()}) intercept downlink message $vuiMessage."
            )
            return
        }
        val events = vuiMessage.buildEvents()
        if (events.isNullOrEmpty()) {
            FlowMediaLogger.logError(TAG, "received unknown message, message: $message")
            return
        }

        FlowMediaLogger.logInfo(
            TAG, "The current session(${context.config.hashCode()}) receive event " +
                    "${events}."
        )

        events.forEach {
            notifyListeners {
                onReceiveEvent(it)
            }
        }
    }

    /**
     * Catches any Throwable and returns null, so a body that cannot be parsed drops only the body
     * and the message is still built.
     */
    private fun parseBody(bs: ByteArray): VuiDownlink.DownlinkBody? {
        return try {
            VuiDownlink.DownlinkBody.parseFrom(bs)
        } catch (e: Throwable) {
            FlowMediaLogger.logException(TAG, e.message, e)
            null
        }
    }

    protected open fun canDispatch() = true

    /**
     * Data types other than PLAYER and RECORD are ignored.
     */
    fun dispatchFrame(frame: Frame, type: DataType) {
        when (type) {
            DataType.PLAYER -> playerChannel.dispatch(frame)
            DataType.RECORD -> recordChannel.dispatch(frame)
            else -> {}
        }
    }

    /**
     * Duplicates are detected on the wrapped sink, so this depends on how wrapped objects compare.
     * A new observer is told the current state right away, before it is added, so it learns the
     * state even if no change follows.
     */
    override fun addListener(observer: ConnectionStateListener) {
        val sinkListener = observer.wrapSink()
        if (observers.contains(sinkListener)) {
            return
        }
        sinkListener.onConnectionStateChanged(getState())
        observers.add(sinkListener)
    }

    override fun removeListener(observer: ConnectionStateListener) {
        val sinkListener = observer.wrapSink()
        if (!observers.contains(sinkListener)) {
            return
        }
        observers.remove(sinkListener)
    }

    /**
     * Unlike addListener, a session listener receives no callback when it is added; it hears only
     * events and errors that arrive afterwards.
     */
    override fun addStateListener(listener: LLMSessionListener) {
        val eventListener = listener.wrapSessionListener()
        if (listeners.contains(eventListener)) {
            return
        }
        listeners.add(eventListener)
    }

    override fun removeStateListener(listener: LLMSessionListener) {
        val eventListener = listener.wrapSessionListener()
        if (!listeners.contains(eventListener)) {
            return
        }
        listeners.remove(eventListener)
    }

    override fun addCallback(receiver: FrameReceiver) {
        when (receiver.dataType) {
            DataType.PLAYER -> playerChannel.addReceiver(receiver)
            DataType.RECORD -> recordChannel.addReceiver(receiver)
            else -> {}
        }
    }

    override fun removeCallback(receiver: FrameReceiver) {
        when (receiver.dataType) {
            DataType.PLAYER -> playerChannel.removeReceiver(receiver)
            DataType.RECORD -> recordChannel.removeReceiver(receiver)
            else -> {}
        }
    }

    /**
     * onSessionConnected runs before observers are told CONNECTED. Example: CONNECTED, then
     * another state, then CONNECTED again starts the connected work only the first time, while
     * observers receive all three states.
     */
    protected fun notifyStateChanged(state: SessionState) {
        if (state == SessionState.CONNECTED && started.compareAndSet(false, true)) {
            onSessionConnected()
        }

        if (observers.isEmpty()) {
            return
        }

        observers.forEach {
            it.onConnectionStateChanged(state)
        }
    }

    /**
     * CopyOnWriteArraySet iterates over a snapshot, so a listener added or removed inside a
     * callback does not change the current pass.
     */
    protected fun notifyListeners(action: LLMSessionListener.() -> Unit) {
        if (listeners.isEmpty()) {
            return
        }
        listeners.forEach {
            it.action()
        }
    }

    override fun getState(): SessionState {
        return context.sessionState.getState()
    }

    /**
     * Sends an INTERRUPT uplink with an empty interrupt body; it does nothing while the state is
     * IDLE.
     */
    override fun start() {
        if (isIdle()) {
            return
        }

        val message = buildUplinkMessage(VuiCmd.VUICMD.INTERRUPT, block = {
            setInterruptUplinkBody(VuiUplink.InterruptUplinkBody.newBuilder())
        }).toFlowLinkMessage()
        linkSession.sendMessage(message)
    }

    /**
     * Final, so subclasses cannot bypass the service; the release goes through AudioServiceImpl.
     */
    final override fun stop() {
        AudioServiceImpl.instance.releaseSession(this)
    }

    override fun sendSignal(trigger: VuiCmd.CommonSignalType, extra: JSONObject?) {
        if (isIdle()) {
            return
        }

        // The extra JSON is sent as its string form, and a null extra becomes an empty string.
        val message = buildUplinkMessage(VuiCmd.VUICMD.COMMON_SIGNAL_UPLINK, block = {
            setCommonSignalUplinkBody(
                VuiUplink.CommonSignalUplinkBody.newBuilder()
                    .setSignalType(trigger)
                    .setExtra(extra?.toString() ?: "")
            )
        }).toFlowLinkMessage()
        linkSession.sendMessage(message)
    }

    override fun sendMessage(extra: JSONObject?) {
        if (isIdle()) {
            return
        }

        // Common params are filled first and the caller's JSON keys are written after them, so a
        // caller key such as "platform" replaces the common value; optString turns each JSON value
        // into a string.
        val message = buildUplinkMessage(VuiCmd.VUICMD.SWITCH_SCENE, block = {
            val finalExtra = hashMapOf<String, String>().apply {
                fillCommonParams(this)
                extra?.keys()?.forEach {
                    put(it, extra.optString(it))
                }
            }
            setSwitchSceneUplinkBody(
                VuiUplink.SwitchSceneUplinkBody.newBuilder()
                    .putAllExtra(finalExtra)
            )
        }).toFlowLinkMessage()
        linkSession.sendMessage(message)
    }

    override fun sendFrame(frame: Frame) {
        if (isIdle()) {
            return
        }
    }

    protected fun isIdle(): Boolean {
        return context.sessionState.getState() == SessionState.IDLE
    }

    /**
     * IDLE means the session has already been torn down. error() throws IllegalStateException when
     * FlowEnvironment is available and otherwise the problem is only logged. Reading linkSession
     * here creates it lazily, and both listeners are attached before the controller starts, so no
     * early frame or message is missed.
     */
    @Throws(JSONException::class)
    override fun finish() {
        if (sessionController.getState() == SessionState.IDLE) {
            val message = "The current session(${context.config.hashCode()}) " +
                    "has been destroyed and cannot be started again."
            if (FlowEnvironment.isAvailable()) {
                error(message)
            } else {
                FlowMediaLogger.logError(TAG, message)
            }
            return
        }
        FlowMediaLogger.logDebug(
            TAG, "The current session(${context.config.hashCode()})" +
                    " is about to start."
        )
        linkSession.setConfig(linkListener)
        linkSession.addListener(linkMessageListener)
        sessionController.start()
    }

    private fun cancelPendingJobs() {
        if (pendingJobs.isEmpty()) {
            return
        }
        pendingJobs.forEach {
            it.cancel()
        }
    }

    /**
     * Returns early for IDLE (already released) and INIT (never started). Otherwise it cancels
     * jobs, sends FINISH_CALL with the room id while the message listener is still attached,
     * detaches both listeners and unbinds from the controller, in that order.
     */
    open fun release() {
        if (sessionController.getState() == SessionState.IDLE) {
            FlowMediaLogger.logWarn(
                TAG, "Resources have been released in the " +
                        "current session(${context.config.hashCode()}). You do " +
                        "not need to call the session again."
            )
            return
        }
        if (sessionController.getState() == SessionState.INIT) {
            FlowMediaLogger.logWarn(
                TAG, "The current session(${context.config.hashCode()}) " +
                        "has not been started. Therefore, you do not need to release resources."
            )
            return
        }

        FlowMediaLogger.logDebug(
            TAG, "release session internal, session is " +
                    "(${context.config.hashCode()}) room Id = ${linkSession.roomId}"
        )

        cancelPendingJobs()

        val message = buildUplinkMessage(VuiCmd.VUICMD.FINISH_CALL, block = {
            val linkBody = VuiUplink.FinishCallUplinkBody.newBuilder().apply {
                roomId = linkSession.roomId
            }
            setFinishCallUplinkBody(linkBody)
        }).toFlowLinkMessage()
        linkSession.sendMessage(message)

        linkSession.updateConfig(linkListener)
        linkSession.removeListener(linkMessageListener)

        sessionController.unbindSession(this)
    }

    /**
     * Each message gets a fresh random UUID as its sequence id. The channel defaults to
     * PUBLIC_SIGNAL, a body is set only when block is given, and the custom packet only when
     * blockExt is non-empty.
     */
    protected fun buildUplinkMessage(
        cmd: VuiCmd.VUICMD,
        blockExt: ByteArray? = null,
        channelType: VuiCmd.ChannelType = VuiCmd.ChannelType.PUBLIC_SIGNAL,
        block: (VuiUplink.UplinkBody.Builder.() -> Unit)? = null,
    ): VuiUplink.UplinkMessage {
        return VuiUplink.UplinkMessage.newBuilder()
            .setCmd(cmd)
            .setSequenceId(UUID.randomUUID().toString())
            .setChannelType(channelType)
            .setModalType(modalType)
            .apply {
                if (block != null) {
                    val body = VuiUplink.UplinkBody.newBuilder().apply(block)
                    setUplinkBody(body)
                }
                if (blockExt != null && blockExt.isNotEmpty()) {
                    customSignalPacket = ByteString.copyFrom(blockExt)
                }
            }.build()
    }

    /**
     * Both "uid" and "user_id" carry the SDK user id, and null config fields are left out.
     * config.extra is written last, so its entries overwrite keys set above; for example, an extra
     * "platform" entry replaces "android".
     */
    fun fillCommonParams(params: HashMap<String, String>) {
        val config = context.config
        params["uid"] = FlowSdkInfo.userId
        params["user_id"] = FlowSdkInfo.userId
        config.deviceId?.let {
            params["device_id"] = it
        }
        params["platform"] = "android"
        config.appVersion?.let {
            params["app_version"] = it
        }
        config.packageType?.let {
            params["pkg_type"] = it
        }
        config.localCallId?.let {
            params["local_call_id"] = it
        }
        config.conversationId?.let {
            params["conversation_id"] = it
        }
        config.botId?.let {
            params["bot_id"] = it
        }
        config.extra.forEach {
            params[it.key] = it.value
        }
    }

    companion object {
        private const val TAG = "MediaSession"

        /**
         * One scope is shared by all sessions, and nothing in this class cancels it; each
         * session's jobs are stopped one by one through pendingJobs.
         */
        private val scope = CoroutineScope(Dispatchers.Default)

        /**
         * The when covers every AudioSessionType, so each session type maps to exactly one
         * subclass.
         */
        fun createSession(config: AudioSessionConfig): MediaSession {
            FlowMediaLogger.logDebug(TAG, "[create] config=$config")
            return when (config.sessionType) {
                AudioSessionType.SAMI -> SamiAudioSession(config)
                AudioSessionType.RTC -> RTCMediaSession(config)
            }
        }
    }
}
