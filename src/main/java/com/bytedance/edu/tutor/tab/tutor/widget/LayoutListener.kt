/*
 * One-shot global-layout listener that asks QueryOptionCompat to paint its button gradient after a
 * layout pass and then unregisters itself.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.view.View
import android.view.ViewTreeObserver

class LayoutListener (
    private val view: View,
    private val observer: ViewTreeObserver,
    private val compat: QueryOptionCompat
) : ViewTreeObserver.OnGlobalLayoutListener {
     override fun onGlobalLayout() {
        compat.applyButtonGradient()

        // A dead observer cannot remove listeners, so the view's current observer is used instead.
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        } else {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
