/*
 * Starts the search image upload on the fragment's lifecycle scope rather than the passed one,
 * logging around the call; a null view model skips it.
 */
package com.bytedance.edu.tutor.camera.component.controller

import androidx.lifecycle.lifecycleScope
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope

internal class PhotoUploadTask(private val fragment: PhotoControllerFragment) {
    suspend fun launchSuspend(scope: CoroutineScope) {
        ALog.d("SearchPayload", "start upload")
        fragment.photoSearchViewModel?.uploadSearchImages(fragment.lifecycleScope)
        ALog.d("SearchPayload", "end upload")
    }
}
