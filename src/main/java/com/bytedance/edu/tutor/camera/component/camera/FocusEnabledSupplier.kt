/*
 * Returns the camera settings helper's async-open-camera flag, read again on every call.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper

internal object FocusEnabledSupplier : () -> Boolean {
    override fun invoke(): Boolean = CameraSettingsHelper.instance.isAsyncOpenCamera()
}
