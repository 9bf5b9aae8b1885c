// Stand-in for the shortened name of kotlinx.coroutines' CompletableDeferred: g() is isCompleted, a(value) completes it.
package kotlinx.coroutines

interface y<T> : CompletableDeferred<T> {
    fun g(): Boolean = isCompleted

    fun a(value: T): Boolean = complete(value)
}
