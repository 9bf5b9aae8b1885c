/*
 * Adapts a no-argument lambda to Callable: call runs it, then returns Unit cast to V.
 */
package com.bytedance.android.anniex.resource

import java.util.concurrent.Callable

internal class CallableAction<V>(
    private val action: () -> Unit
) : Callable<V> {

    override fun call(): V {
        action()
        @Suppress("UNCHECKED_CAST")
        return Unit as V
    }
}
