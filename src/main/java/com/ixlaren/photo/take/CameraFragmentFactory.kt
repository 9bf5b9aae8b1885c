/*
 * Chooses which camera fragment to build: invoking this object returns a VE camera fragment when
 * the camera settings helper enables it, otherwise a CameraX fragment.
 */
package com.ixlaren.photo.take

import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.camera.component.camera.BaseCameraFragment
import com.bytedance.edu.tutor.camera.component.camera.CameraXFragment
import com.bytedance.edu.tutor.camera.component.camera.VECameraFragment

/**
 * 根据配置创建相机 Fragment
 */
internal object CameraFragmentFactory : () -> BaseCameraFragment {

    /**
     * The setting is read on every call, so each call can return a different fragment type.
     */
    override fun invoke(): BaseCameraFragment =
        if (CameraSettingsHelper.useVeCamera()) VECameraFragment() else CameraXFragment()

    /**
     * Always returns CameraX, whatever the setting says.
     */
    fun create(): CameraXFragment = CameraXFragment()

    /**
     * Usable anywhere a function returning a new camera fragment is expected.
     */
    val FACTORY: CameraFragmentFactory get() = this
}
