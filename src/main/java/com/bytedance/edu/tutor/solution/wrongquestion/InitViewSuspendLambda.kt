/*
 * A suspend function object that ignores the coroutine scope it is given and only calls
 * ViewInitializer.initialize().
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import initializer.ViewInitializer
import kotlinx.coroutines.CoroutineScope

internal class initViewSuspendLambda : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ViewInitializer.initialize()
    }
}
