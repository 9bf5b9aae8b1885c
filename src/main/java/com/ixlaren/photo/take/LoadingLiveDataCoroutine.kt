/*
 * Waits 200 ms on the IO dispatcher and then tells the fragment that the loading delay has ended.
 */
package com.ixlaren.photo.take

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 延迟 200ms 后通知 Fragment
 */
internal class LoadingLiveDataCoroutine(private val fragment: PhotoTakeFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            delay(200L)
        }
        // This runs after withContext returns, so it is back on the caller's dispatcher.
        fragment.onLoadingDelayEnd()
    }
}
