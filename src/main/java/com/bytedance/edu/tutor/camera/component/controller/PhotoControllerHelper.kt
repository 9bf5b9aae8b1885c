/*
 * Tells whether the camera controller runs on a device detected as a pad and whether a fragment
 * shows in landscape.
 */
package com.bytedance.edu.tutor.camera.component.controller

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.utils.PadAdapter

object PhotoControllerHelper {
    val enabled: Boolean
        get() = PadAdapter.detectPad()

    /**
     * Callers reach this member extension through with(PhotoControllerHelper), and the fragment
     * must be attached because it reads the fragment's resources.
     */
    fun Fragment.isLandscape() =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

}
