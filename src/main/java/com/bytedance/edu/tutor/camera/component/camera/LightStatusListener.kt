/*
 * Turns each luma result into a light status on the fragment's lightStatusFlow: dark becomes WEAK,
 * anything else STRONG.
 */
package com.bytedance.edu.tutor.camera.component.camera

import com.bytedance.edu.tutor.camera.vesdk.LumaResultListener
import com.ixlaren.photo.sensor.LightStatus

class LightStatusListener(
    private val fragment: VECameraFragment,
) : LumaResultListener {
    override fun onResult(isDark: Boolean) {
        if (isDark) {
            fragment.lightStatusFlow.a(LightStatus.WEAK)
        } else {
            fragment.lightStatusFlow.a(LightStatus.STRONG)
        }
    }
}
