/*
 * Streams recorded audio over an RTC link. sendFrame queues frames, and a polling loop sends them
 * once the link is connected. Downlink messages go through a shared flow to handleDownlink, and
 * interceptDownlink intercepts PONG replies. finish requests a call start over the API channel,
 * starts the downlink collector and subscribes to link events. A single START_CALL uplink then
 * goes out, either at once if the link is already connected or when the link raises the RTC
 * start-call event. After connection a heartbeat sends PING every ten seconds, and release drops
 * queued frames and unsubscribes.
 */
package com.valreria.im.internal.audio.rtc

import androidx.core.os.bundleOf
import com.valreria.im.internal.audio.FlowMediaLogger
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.audio.proto.vui.VuiDownlink
import com.valreria.im.internal.audio.proto.vui.VuiUplink
import com.valreria.im.internal.delegate.AudioSettings
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.delegate.FlowSdkInfo
import com.valreria.im.internal.delegate.FlowTrackingDelegate
import com.valreria.im.internal.network.link.impl.rtc.RtcLinkFactory
import com.valreria.im.internal.network.link.impl.sami.protocol.SamiApiChannel
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.network.link.service.FlowLinkSession
import com.valreria.im.internal.network.link.service.LinkListener
import com.valreria.im.internal.network.link.service.LinkState
import com.valreria.im.internal.network.link.service.sami.buildConnectConfig
import com.valreria.im.internal.network.link.service.sami.buildSessionConfig
import com.valreria.im.internal.network.link.service.sami.duplexModeName
import com.valreria.im.internal.network.link.service.sami.SessionConfig
import com.valreria.im.internal.network.link.service.toFlowLinkMessage
import com.valreria.im.internal.network.timing.ElapsedTime
import com.valreria.im.internal.trace.flow.FlowAVConnectionTraceRegistry
import com.valreria.im.internal.trace.flow2.BusinessConnectStep
import com.valreria.im.internal.util.launchInScope
import com.valreria.im.service.audio.AudioSessionConfig
import com.valreria.im.service.audio.DataType
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.MediaSession
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive

class RTCMediaSession(config: AudioSessionConfig) : MediaSession(config) {

    /**
     * Unbounded, so frames offered before connection accumulate here until onConnectedSuspend
     * drains them or release clears them.
     */
    private val frameQueue = LinkedBlockingQueue<Frame>()
    /**
     * tryEmit never suspends, so when the buffer is full behind a slow collector the message is
     * dropped. Before finish starts the collector there are no subscribers, and only the replay
     * buffer keeps recent messages.
     */
    val messageFlow = MutableSharedFlow<FlowLinkMessage>(
        AudioSettings.replayBufferLimit,
        AudioSettings.bufferSizeLimit,
        BufferOverflow.SUSPEND
    )
    /**
     * Repeated start-call events are harmless because sendStartCall sends only once per session.
     */
    private val eventListener = object : LinkListener() {
        override fun onEvent(event: String, extra: Any?) {
            super.onEvent(event, extra)
            if (event == OTHER_EVENT_RTC_START_CALL) {
                sendStartCall()
            }
        }
    }

    override fun createLinkSession(config: SessionConfig): FlowLinkSession {
        return RtcLinkFactory.createLink(config)
    }

    /**
     * Set once under the lock in sendStartCall and never reset, so each session sends START_CALL
     * at most once.
     */
    @Volatile
    private var callStarted = false

    override fun onSessionConnected() {
        super.onSessionConnected()
        // Runs as its own task so the heartbeat loop does not block the connection callback.
        launchTask {
            launchHeartBeat()
        }
    }

    override fun onLinkMessage(message: FlowLinkMessage) {
        // Called from the link callback, so it uses the non-suspending emit.
        messageFlow.tryEmit(message)
    }

    suspend fun launchHeartBeat() {
        // The delay comes first, so the first PING leaves ten seconds after connection. The loop
        // ends on cancellation or when the session turns idle.
        while (coroutineContext.isActive && !isIdle()) {
            delay(10 * 1000)
            linkSession.sendMessage(buildUplinkMessage(
                cmd = VuiCmd.VUICMD.PING,
                channelType = VuiCmd.ChannelType.HEARTBEAT
            ) {
                pingUplinkBody = VuiUplink.PingUplinkBody.newBuilder().apply {
                    timestamp = FlowEnvironment.getCurrentTimeMillis()
                }.build()
            }.toFlowLinkMessage())
        }
    }

    override fun interceptDownlink(body: VuiDownlink.DownlinkMessage): Boolean {
        // Returns true only for PONG; every other command returns false after any state update
        // below.
        var catch = false
        if (body.cmd == VuiCmd.VUICMD.PONG) {
            val endTime = FlowEnvironment.getCurrentTimeMillis()
            // Round trip uses the timestamp echoed in the pong, for example a ping at 1000 and a
            // pong at 1250 give 250 ms. A missing timestamp yields 0.
            val startTime = body.downlinkBody?.pongDownlinkBody?.timestamp ?: endTime
            val interval = endTime - startTime
            FlowMediaLogger.logDebug(TAG, "Receive pong message on $endTime, interval $interval")
            FlowTrackingDelegate.reportEvent(
                "flow_rt_ping_pong",
                bundleOf(
                    "scene" to linkConfig.getOrDefault("audio_scene", ""),
                    "duration" to interval
                )
            )
            catch = true
        }
        if (body.cmd == VuiCmd.VUICMD.QUERY_BEGIN) {
            queryActive = false
        }
        if (body.cmd == VuiCmd.VUICMD.QUERY_END) {
            queryActive = true
        }

        // Records when the server confirms the call on the trace step for this link's session id;
        // nothing happens if no such step is registered.
        if (body.cmd == VuiCmd.VUICMD.CALL_STARTED) {
            FlowAVConnectionTraceRegistry.findStep<BusinessConnectStep>(linkSession.sessionId, "RTCBusinessConnectStep")
                ?.markStartConsumeTime(ElapsedTime.elapsedRealtime())
        }
        return catch
    }

    /**
     * Starts true; start() and QUERY_BEGIN set it false, and QUERY_END sets it true.
     */
    @Volatile
    private var queryActive = true

    override fun start() {
        super.start()
        queryActive = false
    }

    private fun launchEventReceiver() {
        launchTask {
            // A shared flow never completes, so this collection ends only when the task is
            // cancelled.
            messageFlow.collect(::handleDownlink)
        }
    }

    private fun sendRequest() {
        // Fire-and-forget. Missing ids are sent as empty strings, and the trace header carries the
        // connect config's trace context.
        launchInScope {
            SamiApiChannel.requestCallStart(
                conversationId = context.config.conversationId ?: "",
                botId = context.config.botId ?: "",
                localCallId = context.config.localCallId ?: "",
                requestType = duplexModeName(linkConfig.buildSessionConfig().requestType),
                headers = mapOf("x-flow-trace" to linkConfig.buildConnectConfig().flowTraceContext)
            )
        }
    }

    override fun finish() {
        super.finish()
        FlowMediaLogger.logDebug(TAG, "The current session(${context.config.hashCode()}) start collecting audio stream.")
        sendRequest()
        launchEventReceiver()
        // The listener is added before the state check, so a start-call event arriving around the
        // check is not missed. If both paths fire, the callStarted guard keeps a single send.
        linkSession.addListener(eventListener)
        if (linkSession.state is LinkState.Connected) {
            sendStartCall()
        }
    }

    fun sendStartCall() {
        // The check-and-set is atomic under the monitor, so the listener and finish cannot both
        // send. Building and sending happen outside the lock.
        synchronized(this) {
            if (callStarted) return
            callStarted = true
        }
        FlowMediaLogger.logDebug(TAG, "The current session room id = ${linkSession.roomId}}) send start call.")
        val sessionConfig = context.config
        val message = buildUplinkMessage(VuiCmd.VUICMD.START_CALL) {
            startCallUplinkBody = VuiUplink.StartCallUplinkBody.newBuilder().apply {
                userId = FlowSdkInfo.userId
                deviceId = sessionConfig.deviceId
                platform = "android"
                appVersion = sessionConfig.appVersion
                localCallId = sessionConfig.localCallId
                conversationId = sessionConfig.conversationId
                botId = sessionConfig.botId
                // Sent as a string only when the config provides a version code.
                sessionConfig.updateVersionCode?.let { updateVersionCode = it.toString() }
                val extra = buildStartCallExtra(sessionConfig)
                if (extra.isNotEmpty()) {
                    putAllExtra(extra)
                }
            }.build()
        }
        linkSession.sendMessage(message.toFlowLinkMessage())
        FlowAVConnectionTraceRegistry.findStep<BusinessConnectStep>(linkSession.sessionId, "RTCBusinessConnectStep")
            ?.markSendCallTime(ElapsedTime.elapsedRealtime())
    }

    /**
     * Copies config.extra and adds modal_type as the enum's number, overwriting any modal_type key
     * already in the config's extras.
     */
    fun buildStartCallExtra(config: AudioSessionConfig): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            putAll(config.extra)
            put("modal_type", modalType.number.toString())
        }.also {
            FlowMediaLogger.logDebug(TAG, "[buildStartCallExtra] $it")
        }
    }

    override suspend fun onConnectedSuspend() {
        while (coroutineContext.isActive && !isIdle()) {
            // The 10 ms poll timeout keeps the loop rechecking cancellation and idle state instead
            // of blocking indefinitely.
            val frame = frameQueue.poll(10, TimeUnit.MILLISECONDS) ?: continue
            // Checked again after the poll so a frame taken during cancellation is not sent.
            if (coroutineContext.isActive) {
                // Each frame is dispatched locally as RECORD data, then streamed with its extras
                // (empty if null) and type.
                dispatchFrame(frame, DataType.RECORD)
                linkSession.sendStreamFrame(frame.content, frame.extra.orEmpty(), frame.type)
            } else break
        }
    }

    override fun sendFrame(frame: Frame) {
        super.sendFrame(frame)
        // offer on this unbounded queue always succeeds.
        frameQueue.offer(frame)
    }

    override fun release() {
        super.release()
        frameQueue.clear()
        // Detaching keeps later link events from triggering sendStartCall on a released session.
        linkSession.removeListener(eventListener)
    }

    override fun canDispatch(): Boolean = true

    companion object {
        private const val TAG = "RTCMediaSession"
        private const val OTHER_EVENT_RTC_START_CALL = "OTHER_EVENT_RTC_START_CALL"
    }
}
