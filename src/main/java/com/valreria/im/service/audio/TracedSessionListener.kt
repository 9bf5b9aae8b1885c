/*
 * Decorator that forwards each session callback to a delegate and logs any forward costing more
 * than 5 units of ElapsedTime.elapsedRealtime, tagged with the delegate's name and the calling
 * thread.
 */
package com.valreria.im.service.audio

import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.timing.ElapsedTime

class TracedSessionListener(@JvmField val delegate: LLMSessionListener) : LLMSessionListener() {

    /**
     * The name is read once at construction, so the logs show the delegate's name as it was then.
     */
    private val name: String = delegate.getName()

    override fun onReceiveEvent(event: LLMSessionEvent) {
        super.onReceiveEvent(event)
        traceCall("onReceiveEvent", event.javaClass.simpleName, ) {
            delegate.onReceiveEvent(event)
        }
    }

    override fun onError(code: Int, subCode: Int, message: String?) {
        super.onError(code, subCode, message)
        traceCall("onError") {
            delegate.onError(code, subCode, message)
        }
    }

    override fun onOtherEvent(event: String, value: Any?) {
        super.onOtherEvent(event, value)
        traceCall("otherEvent") {
            delegate.onOtherEvent(event, value)
        }
    }

    override fun getName(): String = name

    // Runs the block and logs the call when it took longer than the threshold.
    private fun traceCall(eventName: String, extra: String? = null, block: () -> Unit) {
        val startTime = ElapsedTime.elapsedRealtime()
        // If the delegate throws, the exception propagates and no timing is logged.
        block()
        val costTime = ElapsedTime.elapsedRealtime() - startTime
        // The comparison is strict, so a call costing exactly 5 is not logged.
        if (costTime > 5) {
            FlowLinkLogger.logInfo(
                "LLMSessionListenerTrace",
                "$eventName extra: $extra cost: $costTime, name: ${getName()}, thread: ${Thread.currentThread().name}"
            )
        }
    }

    override fun hashCode(): Int = delegate.hashCode()

    /**
     * Equality and hash follow the delegate, so a wrapper compares equal to its own delegate and
     * to other wrappers of an equal delegate.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is TracedSessionListener) {
            return delegate == other
        }
        return delegate == other.delegate
    }
}
