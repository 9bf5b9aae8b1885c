/*
 * Turns light sensor readings into the dim-light hint on the flash control. The hint fades in and
 * is reported to analytics only when the light is weak and the flash is off. It fades out when the
 * camera isn't ready, or when the light isn't weak and the flash is off. With the flash on, the
 * hint is left as it is.
 */
package com.ixlaren.photo.take

import android.widget.ImageView
import com.ixlaren.photo.log.PhotoLogger
import com.ixlaren.photo.process.AnalyticsTracker
import com.ixlaren.photo.process.DimLightReminderEvent
import com.ixlaren.photo.sensor.LightStatus
import com.ixlaren.photo.ui.ViewFadeUtils

internal class LightStatusCollector(
    private val fragment: PhotoTakeMultiFragment,
) {
    suspend fun collectStatus(status: LightStatus) {
        // Before the camera is ready, the hint is hidden and the reading is otherwise ignored, so
        // isFlashDisabled keeps its previous value.
        if (!fragment.isCameraReady()) {
            (fragment.findCachedViewById(R.id.control_iv_flash) as ImageView).let { layout ->
                ViewFadeUtils.fadeOut(layout)
            }
            return
        }
        PhotoLogger.log("PhotoTakeMultiFragment", "LightStatus:$status")
        // This is set whether or not the flash is on, so weak light marks the flash as disabled
        // even when no hint is shown.
        fragment.isFlashDisabled = status == LightStatus.WEAK
        if (!fragment.isFlashOn()) { // 没有开启闪光灯才进行提示
            if (status == LightStatus.WEAK) {
                val layout = fragment.findCachedViewById(R.id.control_iv_flash) as ImageView
                ViewFadeUtils.fadeIn(layout)
                // One event is sent for each weak reading that reaches this point, so repeated
                // weak readings each send another event.
                AnalyticsTracker.track(
                    DimLightReminderEvent("dim_light_reminder", ""),
                    fragment.context,
                )
            } else {
                (fragment.findCachedViewById(R.id.control_iv_flash) as ImageView).let { layout ->
                    ViewFadeUtils.fadeOut(layout)
                }
            }
        }
    }
}
