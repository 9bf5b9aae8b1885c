/*
 * Handles a camera-close notification by reopening the camera when the fragment still holds a
 * session that differs from the closed one in both context and session id.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.bytedance.edu.tutor.camera.vesdk.CameraSessionHolder
import com.bytedance.edu.tutor.log.Logger2

/**
 * Close event processing.
 */
internal fun onCameraCloseEvent(fragment: VECameraFragment, closeSession: CameraSessionHolder.OpenCameraSession?) {
    Logger2.info(fragment.TAG, "receive close event: $closeSession")
    // Without a current session there is nothing to restore, so the event is ignored.
    val cloneSession = fragment.cameraSession ?: return
    // A null closeSession skips reopening, and so does a match on either id.
    if (closeSession != null && cloneSession.contextId != closeSession.contextId && cloneSession.sessionId != closeSession.sessionId) {
        // the closed session is not this fragment's one: reopen the camera
        Logger2.info(fragment.TAG, "触发补偿open逻辑")
        fragment.cameraController?.a(true)
        fragment.startCamera()
    }
}
