/*
 * Suspends the caller for 500 milliseconds; the scope argument is not used.
 */
package com.bytedance.edu.tutor.camera.component.controller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class PhotoSendDelay {
    suspend fun launchSuspend(scope: CoroutineScope) {
        delay(500L)
    }
}
