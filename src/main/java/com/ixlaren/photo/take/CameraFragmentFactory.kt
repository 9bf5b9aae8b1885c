package com.ixlaren.photo.take

import com.bytedance.edu.tutor.camera.component.CameraConfig
import com.bytedance.edu.tutor.camera.component.camera.BaseCameraFragment
import com.bytedance.edu.tutor.camera.component.camera.CameraXFragment
import com.bytedance.edu.tutor.camera.component.camera.VECameraFragment

/**
 * 根据配置创建相机 Fragment
 */
internal object CameraFragmentFactory : () -> BaseCameraFragment {

    /**
     * Creates a new fragment per call, rechecking CameraConfig each time; CameraX is the fallback.
     */
    override fun invoke(): BaseCameraFragment =
        if (CameraConfig.isVECameraEnabled()) VECameraFragment() else CameraXFragment()
}
