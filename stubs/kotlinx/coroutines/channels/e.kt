// Stand-in for the shortened name of kotlinx.coroutines' Channel (package kotlinx.coroutines.channels): a channel whose P_() tells whether nothing more can be received from it.
package kotlinx.coroutines.channels

import kotlinx.coroutines.DelicateCoroutinesApi

interface e<E> : Channel<E> {
    @OptIn(DelicateCoroutinesApi::class)
    fun P_(): Boolean = isClosedForReceive
}
