/*
 * On surface creation, logs the current camera state and restarts the camera only when that state
 * is PreviewingState.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.bytedance.edu.tutor.utils.TutorLogger
import com.ss.android.agilelogger.ALog

/**
 * Logic for Surface Created.
 */
internal fun logSurfaceCreated(fragment: VECameraFragment) {
    TutorLogger.instance.debug(fragment.TAG, "surfaceCreated ---> currentState=${fragment.cameraStatus.stateFlow.value}")
    val cameraState = fragment.cameraStatus.stateFlow.value
    // Any other state, including OpeningState, leaves the camera untouched here.
    if (cameraState == CameraState.PreviewingState) {
        ALog.d(fragment.TAG, "surfaceCreated ---> openCamera")
        fragment.startCamera()
    }
}
