/*
 * Wraps a ConnectionStateListener so that each state callback is timed. If a callback takes more
 * than 5 time units, a warning is logged with the listener's name and the calling thread. Equality
 * and hashing follow the delegate, so a wrapper can be found through its delegate.
 */
package com.valreria.im.service.audio

import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.timing.ElapsedTime

class TracedConnectionStateListener(
    private val delegate: ConnectionStateListener,
) : ConnectionStateListener {
    /**
     * Read once at construction, so later changes to the delegate's name are not reflected.
     */
    private val name: String = delegate.getName()
    override fun getName(): String {
        return name
    }

    override fun onConnectionStateChanged(state: SessionState) {
        trace("onConnectionStateChanged") {
            delegate.onConnectionStateChanged(state)
        }
    }

    /**
     * Runs the block on the caller's thread. If the block throws, the exception propagates and no
     * timing is logged.
     */
    private fun trace(taskName: String, block: () -> Unit) {
        val start = ElapsedTime.elapsedRealtime()
        block()
        val cost = ElapsedTime.elapsedRealtime() - start
        // For example, a start of 100 and an end of 106 gives a cost of 6, which is logged. A cost
        // of exactly 5 is not logged.
        if (cost > 5) {
            FlowLinkLogger.logWarn(
                "LLMSessionConnectionStateListenerTrace",
                "$taskName cost $cost, name: ${getName()}" +
                        ", thread: ${Thread.currentThread().name}"
            )
        }
    }

    override fun hashCode(): Int = delegate.hashCode()

    /**
     * Equal to another wrapper with an equal delegate, or to any object equal to the delegate
     * itself.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TracedConnectionStateListener) {
            delegate == other.delegate
        } else {
            delegate == other
        }
    }
}
