package com.bytedance.edu.tutor.camera.component.camera

import com.bytedance.edu.tutor.camera.doc_scanner.FrameData
import com.ss.android.agilelogger.ALog
import com.ss.android.vesdk.VESize
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun runRequestFrame(fragment: VECameraFragment, onFrame: (FrameData?) -> Unit, size: VESize) {
    val startTime = System.currentTimeMillis()
    var frameData: FrameData? = null
    try {
        // Gives up after 200 ms; a timeout yields null instead of an exception.
        frameData = withTimeoutOrNull(200) { RequestFrameCoroutine(size, fragment) }
        if (frameData != null) {
            ALog.d("DocScanManager", "get frame cost: ${System.currentTimeMillis() - startTime}ms")
        } else {
            ALog.w(fragment.TAG, "requestFrame timeout or failed")
        }
    } catch (e: Exception) {
        ALog.e(fragment.TAG, "requestFrame error", e)
    } finally {
        ALog.d(fragment.TAG, "requestFrame ---> end")
        // In finally, so the caller is always called back, with null after a timeout or error.
        onFrame(frameData)

        // a photo capture requested while the frame was pending runs now
        val pendingTask = fragment.pendingPictureTask
        // While a capture is queued and the fragment is attached, captureLock stays set and the
        // task runs once on the UI thread. Otherwise the lock is released here.
        if (pendingTask != null) {
            fragment.pendingPictureTask = null
            fragment.activity?.runOnUiThread {
                ALog.i(fragment.TAG, "Scanner finished, executing deferred photo capture request.")
                pendingTask()
            } ?: fragment.captureLock.set(false)
        } else {
            fragment.captureLock.set(false)
        }
    }
}
