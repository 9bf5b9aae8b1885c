// Stand-in for the shortened name of kotlinx.coroutines' builders (BuildersKt): a() launches a coroutine in a scope.
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

object j {
    @JvmStatic
    fun a(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(context, block = block)
}
