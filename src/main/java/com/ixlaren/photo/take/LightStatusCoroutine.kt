/*
 * Logs each reported light status and then updates the flash button and the weak-light hint. If
 * the fragment reports no flash, the flash icon is hidden and nothing else changes. If it asks to
 * skip light updates, nothing changes. A WEAK status shows the looping light animation in place of
 * the flash icon and records a dim-light reminder event. Any other status shows the flash icon
 * that matches isFlashOn and hides the animation.
 */
package com.ixlaren.photo.take

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.ixlaren.photo.log.PhotoLogger
import com.ixlaren.photo.process.AnalyticsTracker
import com.ixlaren.photo.process.DimLightReminderEvent
import com.ixlaren.photo.sensor.LightStatus

/**
 * 光线状态变化时更新闪光灯与弱光提示
 */
internal class LightStatusCoroutine(private val fragment: PhotoTakeFragment) : suspend (LightStatus) -> Unit {

    override suspend fun invoke(status: LightStatus) {
        PhotoLogger.log("PhotoTakeFragment", "LightStatus:$status")
        // This check comes before the skip check, so the icon is hidden even when updates would
        // otherwise be skipped.
        if (!fragment.isFlashAvailable()) {
            (fragment.findCachedViewById(R.id.flashImg) as ImageView).visibility = View.INVISIBLE
            return
        }
        if (fragment.shouldSkipLightUpdate()) {
            return
        }
        if (status == LightStatus.WEAK) {
            (fragment.findCachedViewById(R.id.lightIcon) as LottieAnimationView).let {
                // A repeat count of -1 makes the Lottie animation loop until it is hidden.
                it.setRepeatCount(-1)
                it.setVisibility(View.VISIBLE)
                it.e()
            }
            (fragment.findCachedViewById(R.id.flashImg) as ImageView).visibility =
                View.INVISIBLE
            AnalyticsTracker.track(DimLightReminderEvent("dim_light_reminder", "轻触照亮"), fragment.context)
            return
        }
        (fragment.findCachedViewById(R.id.flashImg) as ImageView).let {
            it.setVisibility(View.VISIBLE)
            it.setImageResource(
                if (fragment.isFlashOn) R.drawable.take_ic_on
                else R.drawable.take_ic_off
            )
        }
        (fragment.findCachedViewById(R.id.lightIcon) as LottieAnimationView).visibility = View.INVISIBLE
    }
}
