/*
 * Continuation that reports its own given context while handing every result unchanged to the
 * wrapped continuation.
 */
package kotlinx.coroutines.flow.a

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Delegating continuation that wraps both context and continuation.
 */
internal class v<T>(private val delegate: Continuation<T>, override val context: CoroutineContext) :
    CoroutineStackFrame, Continuation<T> {

    /**
     * Links stack walks to the delegate's frame when the delegate is one; otherwise null ends the
     * chain here.
     */
    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }

    /**
     * Null gives this wrapper no frame of its own in reconstructed traces.
     */
    override fun getStackTraceElement(): StackTraceElement? = null
}
