/*
 * Drives the call's MajorState from LLM session events, connection status changes, pauses of a
 * bound player, and direct calls such as error and onUserInterrupt. Each input goes through
 * transitionTo, which under the lock asks the current state's checkTransition whether to store the
 * new state and whether to tell observers, then notifies them outside the lock. Pause handling
 * begins only once bindController adds the listener, and attach seeds the first state from the
 * host's session.
 */
package com.valreria.audio.call.mgr

import com.valreria.audio.call.play.EmptyPlayCallback
import com.valreria.audio.call.play.control.PlayerControl
import com.valreria.audio.call.plugin.PluginBase
import com.valreria.audio.call.plugin.PluginHost
import com.valreria.audio.call.plugin.requireHandlerPlugin
import com.valreria.audio.call.mgr.CallStateController.StateObserver
import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.service.audio.ConnectionStateListener
import com.valreria.im.service.audio.LLMSessionListener
import com.valreria.im.service.audio.event.ChildReplyEvent
import com.valreria.im.service.audio.event.QueryBeginEvent
import com.valreria.im.service.audio.event.QueryEndEvent
import com.valreria.im.service.audio.event.ReplyEndPushedEvent
import com.valreria.im.service.audio.event.SceneSwitchedEvent
import com.valreria.im.service.audio.event.isSentenceBegin
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class CallStateManager(
    context: PluginHost
) : PluginBase<PluginHost>(context), CallStateController {

    private val tag = "CallStateManager"

    override fun getName(): String
        = tag

    /**
     * Set by a query start or by markSpeechDetected; QueryEndEvent moves to Thinking only while it
     * is set, then clears it.
     */
    private var speechDetected = false
    /**
     * Set by onReconnect so the next attach picks Connecting without reading the session; attach
     * clears it afterwards.
     */
    private var stopRequested = false
    /**
     * Written only in transitionTo under the lock; volatile lets the listeners and helpers read it
     * without taking the lock.
     */
    @Volatile
    private var currentState: MajorState = MajorState.InvalidState
    private val observers = CopyOnWriteArraySet<StateObserver>()
    private val lock = ReentrantLock()

    /**
     * Any state except Invalid, Connecting and NetworkError accepts requestMove, Paused included.
     */
    private fun isReadyForRequest(): Boolean {
        return currentState !is MajorState.InvalidState &&
                currentState !is MajorState.ConnectingState &&
                currentState !is MajorState.NetworkErrorState
    }

    /**
     * From a pause, only thinking counts as AUTO: Thinking, or Waiting while the player still
     * plays. From ASR, Speaking and Listening after TTS end also count, so a query starting during
     * Speaking gives AUTO but a pause during Speaking gives NOTHING.
     */
    private fun shouldInterrupt(s: MajorState, fromPlayComplete: Boolean): Boolean {
        val thinking = s is MajorState.ThinkingState || (s is MajorState.WaitingState && isPlaybackActive())
        return if (fromPlayComplete) {
            thinking
        } else {
            thinking ||
                    s is MajorState.SpeakingState ||
                    (s is MajorState.ListeningState && s.from == MajorState.From.TTS_ENDED)
        }
    }

    /**
     * While this USER state holds, ReplyEndPushedEvent and player pauses leave it unchanged; its
     * interrupt flag lets it pass ThinkingState's check.
     */
    fun onUserInterrupt() {
        transitionTo(
            MajorState.ListeningState(
                MajorState.From.PLAY_COMPLETE,
                MajorState.InterruptType.USER
            ),
            false
        )
    }

    override fun attach() {
        super.attach()
        // Unless onReconnect ran first, CONNECTED maps to Waiting, DISCONNECT to NetworkError(0),
        // and anything else, a null ability included, to Connecting.
        if (!stopRequested) {
            val abi = context.getAbility()
            val newState = when (abi?.getState() ?: SessionState.INIT) {
                SessionState.CONNECTED -> MajorState.WaitingState
                SessionState.DISCONNECT -> MajorState.NetworkErrorState(0)
                else -> MajorState.ConnectingState
            }
            transitionTo(newState, false)
        } else {
            transitionTo(MajorState.ConnectingState, false)
        }
        stopRequested = false
    }

    fun onReconnect() {
        stopRequested = true
        transitionTo(MajorState.ConnectingState, false)
    }

    /**
     * A new observer first gets (InvalidState, current) so it need not wait for a change; nothing
     * is replayed while the state is still Invalid.
     */
    override fun addObserver(observer: StateObserver) {
        if (observers.contains(observer)) {
            return
        }
        val current = getState()
        if (current != MajorState.InvalidState) {
            observer.onStateChanged(MajorState.InvalidState, current)
        }
        observers.add(observer)
    }

    override fun removeObserver(observer: StateObserver) {
        if (!observers.contains(observer)) {
            return
        }
        observers.remove(observer)
    }

    override fun getState(): MajorState = lock.withLock { currentState }

    /**
     * The reset to Invalid takes effect only from NetworkError; from other states it is
     * intercepted, and from Paused it becomes a silent Paused(prev=Invalid).
     */
    override fun bindController(controller: PlayerControl) {
        resetState()
        controller.addListener(playbackListener)
    }

    /**
     * NetworkErrorState equality ignores errorCode, so NetworkError(0) followed by error(5) is
     * intercepted: code 0 stays and nobody is notified.
     */
    override fun error(errorCode: Int) {
        transitionTo(
            newState = MajorState.NetworkErrorState(errorCode),
            force = false
        )
    }

    /**
     * force and caller are not read. True only means the state accepted a request; checkTransition
     * may still intercept the move or wrap it in Paused.
     */
    override fun requestMove(state: MajorState, force: Boolean, caller: String): Boolean {
        return if (isReadyForRequest()) {
            transitionTo(state)
            true
        } else {
            false
        }
    }

    private fun notifyObservers(prev: MajorState, current: MajorState) {
        observers.forEach {
            it.onStateChanged(prev, current)
        }
    }

    /**
     * Unless forced, a move out of Paused is rewrapped: from Paused(prev=Speaking), Thinking
     * becomes Paused(prev=Thinking), which PausedState answers with UNDISPATCH, so the state
     * changes without notifying. Intercepted moves neither store nor notify.
     */
    private fun transitionTo(newState: MajorState, force: Boolean = false) {
        val prev: MajorState
        var nextState = newState
        val result = lock.withLock {
            prev = currentState
            if (!force && prev is MajorState.PausedState) {
                nextState = MajorState.PausedState(nextState)
            }
            prev.checkTransition(nextState).also {
                if (it.move)
                    currentState = nextState
            }
        }
        // Observers receive the possibly wrapped state and run after the lock is released.
        if (result.dispatch) {
            dispatchStateChange(prev, nextState)
        }
    }

    private fun dispatchStateChange(prev: MajorState, current: MajorState) {
        notifyObservers(prev, current)
    }

    private fun isPlaybackActive() = context.requireHandlerPlugin.getPlayer().isPlaying()

    /**
     * Maps session events: query begin to Listening(ASR), query end to Thinking, a sentence-begin
     * reply chunk to Speaking, reply end to Listening(TTS_ENDED), and scene switch to Waiting.
     */
    override fun createPrimaryAbility(): LLMSessionListener?
        = object : LLMSessionListener() {
            override fun getName(): String = this@CallStateManager.getName()

            override fun onReceiveEvent(event: LLMSessionListener.LLMSessionEvent) {
                when (event) {
                    is QueryBeginEvent -> {
                        speechDetected = true
                        transitionTo(
                            MajorState.ListeningState(
                                MajorState.From.ASR,
                                if (shouldInterrupt(currentState, false))
                                    MajorState.InterruptType.AUTO
                                else
                                    MajorState.InterruptType.NOTHING
                            )
                        )
                    }
                    is QueryEndEvent -> {
                        // 仅在检测到语音后转到Thinking
                        if (speechDetected) {
                            speechDetected = false
                            transitionTo(MajorState.ThinkingState)
                        }
                    }
                    is ChildReplyEvent -> {
                        if (event.isSentenceBegin()) {
                            transitionTo(MajorState.SpeakingState)
                        }
                    }
                    is ReplyEndPushedEvent -> {
                        // 用户主动打断时保持当前状态
                        if (isUserInterrupting()) {
                            return
                        }
                        transitionTo(
                            MajorState.ListeningState(
                                MajorState.From.TTS_ENDED,
                                MajorState.InterruptType.NOTHING
                            )
                        )
                    }
                    is SceneSwitchedEvent -> {
                        transitionTo(MajorState.WaitingState)
                    }
                }
            }

            override fun onError(type: Int, errorCode: Int, message: String?) {
                transitionTo(
                    newState = MajorState.NetworkErrorState(errorCode),
                    force = false
                )
            }
        }

    /**
     * Lets the next QueryEndEvent reach Thinking even without a QueryBeginEvent.
     */
    override fun markSpeechDetected() {
        speechDetected = true
    }

    /**
     * Other statuses are ignored, and CONNECTED while already Waiting is intercepted as an equal
     * state.
     */
    override fun createTertiaryAbility(): ConnectionStateListener
        = object : ConnectionStateListener {
            override fun getName(): String {
                return this@CallStateManager.getName()
            }

            override fun onConnectionStateChanged(status: SessionState) {
                when (status) {
                    SessionState.CONNECTED -> {
                        transitionTo(MajorState.WaitingState)
                    }
                    SessionState.CONNECTING -> {
                        transitionTo(MajorState.ConnectingState)
                    }
                    SessionState.DISCONNECT -> {
                        transitionTo(
                            newState = MajorState.NetworkErrorState(0),
                            force = false
                        )
                    }
                    else -> {
                    }
                }
            }
        }

    private fun isUserInterrupting() =
        currentState.let {
            it is MajorState.ListeningState && it.interruptType == MajorState.InterruptType.USER
        }

    private fun resetState() {
        transitionTo(MajorState.InvalidState)
    }

    private val playbackListener = object : EmptyPlayCallback() {

        // From Thinking the type is AUTO, so ThinkingState's intercept of non-interrupt
        // PLAY_COMPLETE listening does not stop this move; from Speaking it is NOTHING.
        override fun onPause() {
            super.onPause()

            if (currentState is MajorState.NetworkErrorState) return

            if (isUserInterrupting()) {
                return
            }
            transitionTo(
                MajorState.ListeningState(
                    MajorState.From.PLAY_COMPLETE,
                    if (shouldInterrupt(currentState, true))
                        MajorState.InterruptType.AUTO
                    else
                        MajorState.InterruptType.NOTHING
                )
            )
        }

    }
}
