/*
 * Adapts a SendChannel as a flow collector: each emitted value goes to channel.send.
 */
package kotlinx.coroutines.flow.a

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

class u<T>(private val channel: SendChannel<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}
