/*
 * Finishes a photo send. If the upload results do not cover the images, it shows a network error
 * and returns. Otherwise it tracks a confirm click and passes the timestamp and paths to the
 * nearest PhotoTakeListener. The send control is re-enabled on both paths: at once on failure, and
 * after 200 ms on success.
 */
package com.bytedance.edu.tutor.camera.component.controller

import androidx.lifecycle.lifecycleScope
import com.ixlaren.photo.process.ButtonClickEvent2
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.util.logInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PhotoSendTask(
    private val fragment: PhotoControllerFragment,
    private val paths: List<String>?,
    private val timestamp: Long
) {
    suspend fun launchSuspend(scope: CoroutineScope) {
        ALog.d("SearchPayload", "check photoSearchVM ${fragment.photoSearchViewModel}")
        ALog.d("SearchPayload", "check pics ${fragment.photoSearchViewModel?.searchImages}")
        ALog.d("SearchPayload", "check uris ${fragment.photoSearchViewModel?.uploadedPaths}")
        // Fails when uploadedPaths is empty or shorter than searchImages, e.g. 3 images with 2
        // uploaded paths gives 3 > 2. A null view model makes both tests false (0 > 0), so the
        // send goes ahead.
        if (fragment.photoSearchViewModel?.uploadedPaths?.isEmpty() == true ||
            (fragment.photoSearchViewModel?.searchImages?.size ?: 0) > (fragment.photoSearchViewModel?.uploadedPaths?.size ?: 0)
        ) {
            logInfo("网络异常，请稍后重试")
            fragment.setSendEnabled(true)
            return
        }
        PhotoSearchConfig.trackEvent(
            ButtonClickEvent2(
                buttonType = "confirm_picture",
                albumPhotoNumber = (paths?.size ?: 0).toString()
            ),
            fragment.context
        )
        // Nearest parent fragment implementing the listener, else the activity
        var listener: com.ixlaren.photo.take.PhotoTakeListener? = null
        // The lookup runs only while the fragment is attached; otherwise no listener is notified.
        if (fragment.isAdded) {
            var parent = fragment.parentFragment
            while (parent != null) {
                if (parent is com.ixlaren.photo.take.PhotoTakeListener) {
                    listener = parent
                    break
                }
                parent = parent.parentFragment
            }
            if (listener == null && fragment.activity is com.ixlaren.photo.take.PhotoTakeListener) {
                listener = fragment.activity as com.ixlaren.photo.take.PhotoTakeListener
            }
        }
        listener?.onWordsDetected(timestamp, paths)
        // Delayed re-enable runs in the fragment's lifecycle scope, so it is dropped if that scope
        // is cancelled first.
        fragment.lifecycleScope.launch {
            delay(200L)
            fragment.setSendEnabled(true)
        }
    }
}
