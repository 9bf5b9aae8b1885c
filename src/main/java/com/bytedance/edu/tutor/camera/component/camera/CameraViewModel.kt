/*
 * Holds the camera's visibility as a StateFlow and a preview height read from PhotoConfig.
 * setShown switches between Visible and Hidden, while setState only takes effect once the camera
 * is not hidden.
 */
package com.bytedance.edu.tutor.camera.component.camera

import androidx.lifecycle.ViewModel
import com.ixlaren.photo.model.PhotoConfig
import kotlinx.coroutines.flow.MutableStateFlow

class CameraViewModel : ViewModel() {

  /**
   * 拍照状态
   */
  val state = MutableStateFlow<CameraState>(CameraState.Hidden)
  var previewHeight = 720;


  fun updatePreviewHeight() {
    readPreviewHeight()
  }

  private fun readPreviewHeight() {
    previewHeight = PhotoConfig.getPreviewHeight()
  }

  fun setShown(show: Boolean) {
    if (show) {
      state.value = CameraState.Visible
    } else {
      state.value = CameraState.Hidden
    }
  }

  fun setState(newState: CameraState) {
    // Updates made while Hidden are dropped, so setShown(true) must come before any setState call.
    if (state.value == CameraState.Hidden) {
      return
    }
    state.value = newState
  }
}
