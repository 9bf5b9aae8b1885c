/*
 * Drops the focus position, ratio and message it receives and takes the picture again through the
 * fragment, using the stored index and bitmap handler.
 */
package com.bytedance.edu.tutor.camera.component.camera

import android.graphics.Bitmap

internal class FocusRetryCallback(
    private val fragment: VECameraFragment,
    private val index: Int,
    private val onBitmap: (Bitmap) -> Unit,
) : (Int, Int, String) -> Unit {
    override fun invoke(p1: Int, p2: Int, p3: String) {
        this.retry(p1, p2, p3)
    }

    fun retry(focusPosition: Int, focusRatio: Int, msg: String) {
        fragment.takePictureInternal(index, onBitmap)
    }
}
