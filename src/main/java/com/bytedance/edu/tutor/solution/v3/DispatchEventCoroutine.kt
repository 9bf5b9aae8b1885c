/*
 * Holds a suspend block and runs it directly inside whichever coroutine calls it.
 */
package com.bytedance.edu.tutor.solution.v3

import kotlinx.coroutines.CoroutineScope

internal class DispatchEventCoroutine(private val block: suspend () -> Unit) {
    suspend fun invokeSuspendOn(coroutineScope: CoroutineScope) = block()
}
