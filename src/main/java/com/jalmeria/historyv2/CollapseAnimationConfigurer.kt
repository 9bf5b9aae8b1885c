/*
 * Sets up an animator that collapses a FlexboxLayout from its current height to zero over 200 ms
 * with ease-in-out timing. When the animation ends or is cancelled, the activity's overlay frame
 * is hidden and the top bar is resynced with the scroll position.
 */
package com.jalmeria.historyv2

import android.view.animation.AccelerateDecelerateInterpolator
import com.bytedance.edu.tutor.animation.AutoValueAnimator
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.google.android.flexbox.FlexboxLayout

internal class CollapseAnimationConfigurer(
    private val layout: FlexboxLayout,
    private val activity: StudyHistoryActivityV2
) : (AutoValueAnimator) -> Unit {
    override fun invoke(animator: AutoValueAnimator) {
        configure(animator)
    }
    private fun configure(autoValueAnimator: AutoValueAnimator) {
        // The start height is read when configure runs, not when the animation starts, so a layout
        // of height 0 animates from 0 to 0.
        autoValueAnimator.setValues(intArrayOf(layout.height, 0))
        autoValueAnimator.setInterpolator(AccelerateDecelerateInterpolator())
        autoValueAnimator.setDuration(200L)

        autoValueAnimator.setUpdateListener {
            if (it is Int) layout.setHeight(it)
        }

        autoValueAnimator.onEnd = {
            activity.binding?.overlayFrame?.hide()
            activity.syncTopBarWithScroll()
        }

        autoValueAnimator.onCancel = {
            activity.binding?.overlayFrame?.hide()
            activity.syncTopBarWithScroll()
        }
    }
}
