/*
 * Forwards each emitted value to the wrapped collector through withContextUndispatched, passing
 * the stored context, thread-context state computed once at construction, and a lambda built once
 * and reused for every emit.
 */
package kotlinx.coroutines.flow.a

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements

/**
 * Passes values to the collector in the given context without dispatching.
 */
internal class UndispatchedContextCollector<T>(collector: FlowCollector<T>, private val context: CoroutineContext) :
    FlowCollector<T> {
    private val threadContextState: Any = threadContextElements(context)
    private val emitRef: suspend (T) -> Unit = { collector.emit(it) }

    override suspend fun emit(value: T) {
        withContextUndispatched(context, value, threadContextState, emitRef)
    }
}
