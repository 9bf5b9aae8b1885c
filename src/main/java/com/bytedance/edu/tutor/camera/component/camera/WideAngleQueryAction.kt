package com.bytedance.edu.tutor.camera.component.camera

import android.os.Bundle
import kotlin.math.max
import kotlin.math.min

/**
 * Runs the wide-angle support query and propagates the result back to fragment state.
 */
internal class WideAngleQueryAction(
    private val sizeValues: List<Int>?,
    private val fragment: VECameraFragment,
    private val cameraPosition: Int
) : () -> Unit {

    override fun invoke() {
        queryWideAngleSupport()
    }

    fun queryWideAngleSupport() {
        // Only the first and last entries count, in either order. Values are hundredths, so 100
        // and 800 give zoom 1.0 to 8.0. A null or empty list keeps the old zoom.
        val startInt = sizeValues?.firstOrNull()
        val endInt = sizeValues?.lastOrNull()
        if (startInt != null && endInt != null) {
            fragment.minZoom = min(startInt, endInt) / 100f
            fragment.maxZoom = max(startInt, endInt) / 100f
        }
        fragment.cameraType = cameraPosition
        val bundle = Bundle()
        // Preset to false, so the read gives false if the call leaves the key unset.
        bundle.putBoolean("support_wide_angle", false)
        // stays null when there is no camera to ask
        val supportWideAngle = fragment.cameraController?.let {
            it.a(bundle)
            bundle.getBoolean("support_wide_angle")
        }
        fragment.supportWideAngle = supportWideAngle
    }
}
