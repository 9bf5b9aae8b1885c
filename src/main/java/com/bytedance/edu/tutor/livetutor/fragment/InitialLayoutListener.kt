/*
 * One-shot global-layout listener that starts the popup's entrance once real sizes are known. On
 * the first layout pass it reads the measured parent height and the popup's start margin. It then
 * starts the overlay's height animation and the popup's show animation together. The popup's
 * completion callback goes to DismissAnimationCallback and its index callback to
 * SelectIndexCallback. Afterwards it unregisters itself, so later layouts do not restart the
 * entrance.
 */
package com.bytedance.edu.tutor.livetutor.fragment

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.view.animation.PathInterpolatorCompat

import com.bytedance.edu.tutor.livetutor.view.InteractivePopupView

import ui.animateHeight
import ui.dp
import ui.show

internal class InitialLayoutListener(private val view: View, private val observer: ViewTreeObserver, private val popupView: InteractivePopupView, private val fragment: LiveTutorInteractivePopupFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Measured height is only meaningful after a layout pass, which is why this work waits for
        // onGlobalLayout.
        val parentHeight = view.measuredHeight
        val popupMargins = popupView.layoutParams as? ViewGroup.MarginLayoutParams
        val parentMarginStart = popupMargins?.leftMargin ?: 0

        // Ensure we start from a clean state.
        popupView.resetLayout()
        popupView.show()

        fragment.binding?.overlayView?.let { overlay ->
            overlay.animateHeight(
                endValue = parentHeight + 22.dp,
                durationInMillis = 500L,
                interpolator = PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f)
            )
        }

        popupView.showAnimated(
            parentHeight,
            parentMarginStart + 76.dp,
            parentMarginStart,
            58.dp,
            22.dp,
            onAnimationComplete = DismissAnimationCallback(fragment),
            onSelectIndex = SelectIndexCallback(fragment)
        )


        // The observer captured at registration may no longer be alive by now; in that case the
        // view's current observer is the one holding this listener.
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        } else {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
