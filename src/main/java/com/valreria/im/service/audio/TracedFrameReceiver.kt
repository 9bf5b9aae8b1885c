/*
 * Wraps a FrameReceiver so that each onReceive call is timed. If a call takes more than 5 time
 * units, a warning is logged with the name and thread. Name and dataType are passed straight
 * through from the delegate.
 */
package com.valreria.im.service.audio

import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.timing.ElapsedTime

class TracedFrameReceiver(
    private val delegate: FrameReceiver
) : FrameReceiver {
    /**
     * Read from the delegate on every call, so the logs and equals see its current name.
     */
    override fun getName(): String = delegate.getName()

    override val dataType: DataType
        get() = delegate.dataType

    override fun onReceive(frame: Frame) {
        trace("onReceive") {
            delegate.onReceive(frame)
        }
    }

    /**
     * The block runs on the caller's thread. If it throws, no warning is logged.
     */
    private fun trace(taskName: String, block: () -> Unit) {
        val start = ElapsedTime.elapsedRealtime()
        block()
        val cost = ElapsedTime.elapsedRealtime() - start
        if (cost > 5) {
            FlowLinkLogger.logWarn(
                "LLMSessionFrameReceiverTrace",
                "$taskName cost: $cost, name: ${getName()}" +
                        ", thread: ${Thread.currentThread().name}"
            )
        }
    }

    /**
     * Only another wrapper can be equal. Its delegate, its name and its dataType must all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TracedFrameReceiver) return false
        if (delegate != other.delegate) return false
        if (getName() != other.getName()) return false
        if (dataType != other.dataType) return false
        return true
    }

    /**
     * Combines the same three values that equals compares.
     */
    override fun hashCode(): Int {
        var result = delegate.hashCode()
        result = 31 * result + getName().hashCode()
        result = 31 * result + dataType.hashCode()
        return result
    }
}
