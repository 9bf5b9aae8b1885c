/*
 * Handles a captured bitmap. A missing activity or a null bitmap shows a failure message and
 * resets the capture. Otherwise processing continues in a coroutine on the fragment's lifecycle
 * scope.
 */
package com.bytedance.edu.tutor.camera.component.controller

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.ixlaren.photo.util.logInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.launch

internal class PhotoTakeCallback(
    private val fragment: PhotoControllerFragment,
    private val timestamp: Long,
    private val count: Int
) {
    fun onBitmapCaptured(bitmap: android.graphics.Bitmap?) {
        if (fragment.activity == null) {
            logInfo("拍照失败，请重试")
            ALog.e("SearchPayload", "takePicture error: activity null")
            fragment.resetCapture()
            return
        }
        if (bitmap == null) {
            ALog.e("SearchPayload", "takePicture error: bitmap null")
            // The count lives on the fragment, so it carries across callbacks: the first null
            // bitmap asks for a retry, and the second and later ones set the reboot flag.
            fragment.bitmapFailCount = fragment.bitmapFailCount + 1
            // Repeated failures ask for an app restart
            if (fragment.bitmapFailCount > 1) {
                logInfo("拍照失败，请重启App")
                AppLaunchPrefs.setNeedRebootApp(true)
            } else {
                logInfo("拍照失败，请重试")
            }
            fragment.resetCapture()
            return
        }
        fragment.lifecycleScope.launch {
            PhotoTakeCoroutine(timestamp, bitmap, fragment, count).invoke(this)
        }
    }
}
