// Stand-in for the shortened name of kotlinx.coroutines' CompletableDeferred builder: a() makes one not yet completed.
package kotlinx.coroutines

object aa {
    @JvmStatic
    fun <T> a(): y<T> = DeferredValue(CompletableDeferred())

    @OptIn(InternalCoroutinesApi::class)
    private class DeferredValue<T>(deferred: CompletableDeferred<T>) : y<T>, CompletableDeferred<T> by deferred
}
