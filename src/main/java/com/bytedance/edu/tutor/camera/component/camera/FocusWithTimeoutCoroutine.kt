/*
 * Suspends until the camera SDK reports a focus result for a tap point. The request combines the
 * point, truncated to whole pixels (12.9 becomes 12), with the view size, screen density and
 * camera, and FocusResultCallback resumes the wait with the SDK's reply.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.ss.android.vesdk.ad
import com.ss.android.vesdk.camera.c_2
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FocusWithTimeoutCoroutine(
    private val focusX: Float,
    private val focusY: Float,
    private val viewWidth: Int,
    private val viewHeight: Int,
    private val camera: c_2.a_2,
    private val fragment: VECameraFragment,
) {
    suspend fun awaitFocus(): Triple<Int, Int, String?> = suspendCancellableCoroutine { cont ->
        val focusRequest = ad.a_2(
            focusX.toInt(),
            focusY.toInt(),
            viewWidth,
            viewHeight,
            ScreenUtils2.instance.getScreenDensity()
        ).a(camera).a(FocusResultCallback(cont)).a

        // With no camera controller no request is sent, so nothing resumes this wait except
        // cancellation.
        fragment.cameraController?.a(focusRequest)
    }
}
