/*
 * Refreshes the fragment's UI only while the given scope is still active, so no update happens
 * after cancellation.
 */
package com.bytedance.edu.tutor.camera.component.controller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class PhotoStateRefresh(private val fragment: PhotoControllerFragment) {
    suspend fun launchSuspend(scope: CoroutineScope) {
        if (scope.isActive) {
            fragment.updateUi()
        }
    }
}
