/*
 * Hands each call event on to the registered listeners. Each method loops over the list and passes
 * its arguments unchanged to the matching CallListener method. The names do not always match:
 * onSubtitle calls onEvent, and onEvent calls onReceiveEvent.
 */
package com.bytedance.edu.tutor.call.custom

import com.bytedance.edu.tutor.call.a.CallListener
import com.valreria.audio.call.mgr.MajorState
import com.valreria.audio.call.subtitle.TtsSubtitleData
import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.service.audio.LLMSessionListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each call event on to every registered CallListener, in the order they were added.
 */
class CallEventDispatcher {
    /**
     * A copy-on-write list lets a listener add or remove listeners while an event is being handed
     * out. The loop goes on over the snapshot it started with, so a listener added during an event
     * first hears the next one.
     */
    private val listeners = CopyOnWriteArrayList<CallListener>()

    fun addListener(listener: CallListener) {
        // addIfAbsent keeps a listener from being registered twice, so it never receives one event
        // twice.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: CallListener) {
        // Removing a listener that was never added changes nothing.
        listeners.remove(listener)
    }

    fun onStart() = listeners.forEach { it.onStart() }

    fun onMajorStateChanged(prev: MajorState, current: MajorState) =
        listeners.forEach { it.onMajorStateChanged(prev, current) }

    fun onSubtitle(data: TtsSubtitleData) = listeners.forEach { it.onEvent(data) }

    fun onSessionStateChanged(status: SessionState) = listeners.forEach { it.onSessionStateChanged(status) }

    fun onEvent(event: LLMSessionListener.LLMSessionEvent) = listeners.forEach { it.onReceiveEvent(event) }

    fun onNotify(bufferSize: Int?, isImmediatelyReply: Boolean) =
        listeners.forEach { it.onNotify(bufferSize, isImmediatelyReply) }

    fun onSectionSelected(sectionId: String) = listeners.forEach { it.onSectionSelected(sectionId) }

    fun onAsrResult(isAsrFinished: Boolean, asrTxt: String?, hasDryAsrTxt: String?, asrTaskId: String) =
        listeners.forEach { it.onAsrResult(isAsrFinished, asrTxt, hasDryAsrTxt, asrTaskId) }

    fun onRetry() = listeners.forEach { it.onRetry() }

    fun onTextReceived(text: String?) = listeners.forEach { it.onTextReceived(text) }

    fun onStopped() = listeners.forEach { it.onStopped() }

    fun onReleased() = listeners.forEach { it.onReleased() }

    fun onInterrupted() = listeners.forEach { it.onInterrupted() }

    fun onMuteToggled() = listeners.forEach { it.onMuteToggled() }
}
