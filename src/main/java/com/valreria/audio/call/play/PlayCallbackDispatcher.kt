/*
 * Fans out every player event to a set of registered listeners. Because the dispatcher is itself a
 * PlayerListener, the player can hold it as one listener while any number of others receive each
 * call. Listeners are added and removed through addCallback and removeCallback. Each override
 * forwards its call, with the same arguments, to every registered listener through dispatch. Each
 * body opens with MethodCollector.i and closes with the matching o of the same id, so early exits
 * also call o first.
 */
package com.valreria.audio.call.play

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.audio.call.play.control.PlayerControl
import java.util.concurrent.CopyOnWriteArraySet

class PlayCallbackDispatcher : PlayerControl.PlayerListener {

    /**
     * Being a set, it holds each listener at most once. Iteration works on a snapshot, so a
     * listener added or removed during a dispatch does not change who receives the event in
     * progress.
     */
    private val callbacks = CopyOnWriteArraySet<PlayerControl.PlayerListener>()

    init {
        MethodCollector.i(26863)
        MethodCollector.o(26863)
    }

    fun addCallback(callback: PlayerControl.PlayerListener) =
        MethodCollector.i(26941).run {
            // The set would already ignore a duplicate add. This branch only returns early after
            // closing the trace marker.
            if (callbacks.contains(callback)) {
                MethodCollector.o(26941)
                return@run
            }
            callbacks.add(callback)
            MethodCollector.o(26941)
        }

    fun removeCallback(callback: PlayerControl.PlayerListener) =
        MethodCollector.i(26959).run {
            if (!callbacks.contains(callback)) {
                MethodCollector.o(26959)
                return@run
            }
            callbacks.remove(callback)
            MethodCollector.o(26959)
        }

    fun clearCallbacks() = MethodCollector.i(27043).run {
        callbacks.clear()

        MethodCollector.o(27043)
    }

    /**
     * Calls block on each listener in insertion order. Nothing catches here, so a listener that
     * throws stops delivery to those after it.
     */
    private fun dispatch(tag: String, block: (PlayerControl.PlayerListener) -> Unit) =
        MethodCollector.i(27147).run {
            callbacks.forEach { picker ->
                block(picker)
            }

            MethodCollector.o(27147)
        }

    override fun onStop() = MethodCollector.i(27275).run {
        dispatch("onPlayFirstFrame") { it.onStop() }
        MethodCollector.o(27275)
    }

    override fun onPause() = MethodCollector.i(27276).run {
        dispatch("onPlayComplete") { it.onPause() }
        MethodCollector.o(27276)
    }

    override fun onResume() = MethodCollector.i(27412).run {
        dispatch("onPlayEnd") { it.onResume() }
        MethodCollector.o(27412)
    }

    override fun onStatusChanged(data: PlayQueueData.Play) = MethodCollector.i(27502).run {
        dispatch("onAudioDataReady") { it.onStatusChanged(data) }
        MethodCollector.o(27502)
    }

    /**
     * The same array instance reaches every listener, so a change one listener makes to it is seen
     * by the listeners called after it.
     */
    override fun onAudioData(audio: ByteArray) = MethodCollector.i(27623).run {
        dispatch("beforeAudioPlay") { it.onAudioData(audio) }
        MethodCollector.o(27623)
    }

    override fun onAudioWritten(audio: ByteArray) = MethodCollector.i(27745).run {
        dispatch("onAudioPlay") { it.onAudioWritten(audio) }
        MethodCollector.o(27745)
    }

    override fun onError() = MethodCollector.i(27773).run {
        dispatch("onTTSStart") { it.onError() }
        MethodCollector.o(27773)
    }

    override fun onFinish() = MethodCollector.i(27878).run {
        dispatch("onTTSEnded") { it.onFinish() }
        MethodCollector.o(27878)
    }

    override fun onStart() = MethodCollector.i(27953).run {
        dispatch("onPaused") { it.onStart() }
        MethodCollector.o(27953)
    }

    override fun onMuteChanged(muted: Boolean) = MethodCollector.i(27970).run {
        dispatch("onInterrupt") { it.onMuteChanged(muted) }
        MethodCollector.o(27970)
    }
}
