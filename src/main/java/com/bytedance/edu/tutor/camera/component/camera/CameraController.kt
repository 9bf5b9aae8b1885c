/*
 * Holds camera settings and an observable lifecycle state. reloadSettings copies PhotoModeConfig
 * values into the mutable fields, and setActive and updateState drive the state flow.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.ixlaren.photo.model.PhotoModeConfig
import kotlinx.coroutines.flow.MutableStateFlow

class CameraController {
    /**
     * The flow starts closed, so updateState has no effect until setActive(true) moves it to
     * OpeningState.
     */
    val stateFlow: MutableStateFlow<CameraState> = MutableStateFlow(CameraState.ClosedState)

    var cameraRotation: Int = 0
    var jpegQuality: Int = 0
    var previewWidth: Int = 720
    var previewHeight: Int = 1080
    var autoFocusEnabled: Boolean = true
    var frameRateRange: Pair<Int, Int> = Pair(7, 30)
    var zoomRatio: Float = 1.0f

    fun reloadSettings() {
        this.readStoredSettings()
    }

    /**
     * The field defaults above hold only until this runs, and each field then takes its paired
     * config getter.
     */
    private fun readStoredSettings() {
        this.previewWidth = PhotoModeConfig.getCameraShortSide()
        this.previewHeight = PhotoModeConfig.getPreviewShortSize()
        this.cameraRotation = PhotoModeConfig.getVeCameraTakePictureMode()
        this.autoFocusEnabled = PhotoModeConfig.isAntiShakeEnabled()
        this.frameRateRange = PhotoModeConfig.getFpsRange()
        this.zoomRatio = PhotoModeConfig.getCameraZoomRatio()
        this.jpegQuality = PhotoModeConfig.getFocusAreaSize()
    }

    fun setActive(active: Boolean) {
        if (active) {
            this.stateFlow.value = CameraState.OpeningState
        } else {
            this.stateFlow.value = CameraState.ClosedState
        }
    }

    /**
     * Example: from ClosedState, updateState(PreviewingState) leaves the flow closed, while after
     * setActive(true) it sets PreviewingState.
     */
    fun updateState(state: CameraState) {
        if (stateFlow.value == CameraState.ClosedState) return // closed states cannot be changed

        stateFlow.value = state
    }

    companion object
}
