/*
 * App-wide coroutine scope whose context is one MainScope's: main dispatcher, supervisor job.
 */
package com.bytedance.edu.tutor.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

object AppCoroutineScope : CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext get() = scope.coroutineContext
}
