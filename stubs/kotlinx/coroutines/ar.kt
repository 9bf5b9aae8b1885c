// Stand-in for the shortened name of kotlinx.coroutines' scope builder (CoroutineScopeKt): a(context) makes a CoroutineScope.
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

object ar {
    @JvmStatic
    fun a(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
