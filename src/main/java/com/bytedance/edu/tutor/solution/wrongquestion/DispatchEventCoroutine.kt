/*
 * Wraps a suspend block so that invokeOnScope can run it later in the calling coroutine.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import kotlinx.coroutines.CoroutineScope

internal class DispatchEventCoroutine(private val block: suspend () -> Unit) {
    suspend fun invokeOnScope(scope: CoroutineScope) {
        block()
    }
}
