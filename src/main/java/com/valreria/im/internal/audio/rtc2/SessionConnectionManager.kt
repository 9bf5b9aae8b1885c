/*
 * Maps link states and the call-started event onto a shared session state and forwards each
 * successful change to connection state listeners. bindSession attaches the link listener and the
 * session event listener. unbindSession detaches them, resets the state to IDLE and clears
 * sessionStarted. A connected link alone gives CONNECTING, and CONNECTED is set only once a
 * CallStartedEvent has arrived; both paths attach the last connection info received from the link.
 * The link session is built lazily from the provider on first use.
 */
package com.valreria.im.internal.audio.rtc2

import com.valreria.im.internal.audio.FlowMediaLogger
import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.internal.network.link.impl.rtc.FlowRTCLinkSession
import com.valreria.im.internal.network.link.service.FlowLinkSession
import com.valreria.im.internal.network.link.service.LinkError
import com.valreria.im.internal.network.link.service.LinkListener
import com.valreria.im.internal.network.link.service.LinkState
import com.valreria.im.internal.network.timing.ElapsedTime
import com.valreria.im.internal.trace.TraceDispatcher
import com.valreria.im.internal.trace.const_.RTCEstablishReportScene
import com.valreria.im.internal.util.AtomicStateHolder
import com.valreria.im.service.audio.AudioSessionConfig
import com.valreria.im.service.audio.ConnectionStateListener
import com.valreria.im.service.audio.LLMSessionListener
import com.valreria.im.service.audio.MediaSession
import com.valreria.im.service.audio.event.CallStartedEvent
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

internal class SessionConnectionManager(
    private val state: AtomicStateHolder<SessionState>,
    private val config: AudioSessionConfig,
    channelProvider: () -> FlowLinkSession
) {
    /**
     * Last non-null info carried by a Connected link state; it is kept through later states and
     * attached whenever CONNECTED is set.
     */
    var connectedInfo: JSONObject? = null
    val channelProvider: () -> FlowLinkSession
    /**
     * Created on first access, which can come from start, bindSession or isRtcChannel, and then
     * reused for the life of the manager.
     */
    val channel by lazy { channelProvider() }
    private val listeners = CopyOnWriteArraySet<ConnectionStateListener>()
    /**
     * Set by CallStartedEvent and cleared by unbindSession; decides whether a connected link
     * yields CONNECTED or CONNECTING.
     */
    val sessionStarted = AtomicBoolean(false)

    init {
        this.channelProvider = channelProvider
    }

    private val connectionListener: LinkListener = object : LinkListener() {
        override fun onStateChanged(state: LinkState) {
            FlowMediaLogger.logDebug(
                "SessionConnectionManager",
                "onConnectionStateChanged state:$state sessionStarted ${sessionStarted.get()}"
            )
            when (state) {
                is LinkState.Connected -> {
                    state.connectedInfo?.let {
                        connectedInfo = it
                    }
                    // The link is only reported as connected once the call itself has started.
                    if (sessionStarted.get()) {
                        transitionTo(SessionState.CONNECTED.apply { connectedInfo =this@SessionConnectionManager.connectedInfo })
                    } else {
                        transitionTo(SessionState.CONNECTING)
                    }
                }
                is LinkState.Connecting -> {
                    transitionTo(SessionState.CONNECTING)
                }
                is LinkState.Disconnected -> {
                    FlowMediaLogger.logDebug("SessionConnectionManager", "errorCode:${state.error.code}, reason:${state.error.message}")
                    // An RtcDisconnected error leaves the state unchanged; every other error moves
                    // to DISCONNECT carrying the error code.
                    if (state.error !is LinkError.RtcDisconnected) transitionTo(SessionState.DISCONNECT.apply {  code = state.error.code})
                }
                LinkState.Idle -> {
                    transitionTo(SessionState.INIT)
                }
                else -> {}
            }
        }
    }
    private val audioEventListener: LLMSessionListener = object : LLMSessionListener() {
        override fun getName(): String = "SessionConnectionManager"

        override fun onReceiveEvent(event: LLMSessionListener.LLMSessionEvent) {
            when (event) {
                is CallStartedEvent -> {
                    sessionStarted.set(true)
                    // Only an RTC link reports the finished establish trace, keyed by the
                    // channel's session id and the current elapsed time.
                    if (isRtcChannel()) {
                        TraceDispatcher.onFinished(
                            channel.sessionId,
                            RTCEstablishReportScene.NORMAL,
                            ElapsedTime.elapsedRealtime()
                        )
                    }
                    // Moves to CONNECTED even if the link has not yet reported Connected, using
                    // whatever connection info is known so far, which may be null.
                    transitionTo(SessionState.CONNECTED.apply {
                        connectedInfo = this@SessionConnectionManager.connectedInfo
                    })
                }
                else -> {}
            }
        }
    }

    fun isRtcChannel(): Boolean {
        return channel is FlowRTCLinkSession
    }

    fun transitionTo(newState: SessionState) {
        val currentState = state.getState()
        // Listeners are called only when compareAndSetState reports success; a failed change is
        // just logged as a warning.
        if (state.compareAndSetState(newState)) {
            FlowMediaLogger.logDebug(
                "SessionConnectionManager",
                (("The current session(" + config.hashCode()) + ") move session from ") + currentState + " to " + newState + " succeed."
            )
            if (listeners.isEmpty()) return
            for (listener in listeners) {
                listener.onConnectionStateChanged(newState)
            }
        } else {
            FlowMediaLogger.logWarn(
                "SessionConnectionManager",
                ("move session from " + currentState) + " to " + newState + " failed."
            )
        }
    }

    fun getState(): SessionState {
        return state.getState()
    }

    fun start() {
        // Requests CONNECTING directly, without notifying listeners, then turns audio off on the
        // link.
        state.compareAndSetState(SessionState.CONNECTING)
        channel.setAudioEnabled(false)
    }

    fun unbindSession(session: MediaSession) {
        channel.setMuted(false)
        session.removeStateListener(audioEventListener)
        channel.removeListener(connectionListener)
        // The change to IDLE reaches listeners before sessionStarted is cleared.
        transitionTo(SessionState.IDLE)
        sessionStarted.set(false)
    }

    fun bindSession(session: MediaSession) {
        session.addStateListener(audioEventListener)
        channel.addListener(connectionListener)
    }

    fun addListener(listener: ConnectionStateListener) {
        // Adding the same listener twice has no extra effect.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }
}
