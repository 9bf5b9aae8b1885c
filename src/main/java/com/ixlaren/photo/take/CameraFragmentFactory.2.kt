package com.ixlaren.photo.take

import com.bytedance.edu.tutor.camera.component.camera.CameraXFragment

/**
 * Usable anywhere a function returning a new CameraXFragment is expected.
 */
internal class CameraFragmentFactory : () -> CameraXFragment {
    override fun invoke(): CameraXFragment = create()

    fun create(): CameraXFragment = CameraXFragment()

    companion object {
        val FACTORY = CameraFragmentFactory()
    }
}
