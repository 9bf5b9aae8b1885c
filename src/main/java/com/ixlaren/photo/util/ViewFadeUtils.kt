package com.ixlaren.photo.util

import android.view.View

/**
 * Shows and hides views with a short alpha fade; a view already in the asked state is left as it
 * is.
 */
object ViewFadeUtils {
    private const val DURATION_MS = 200L

    @JvmStatic
    fun show(view: View) {
        if (view.visibility == View.VISIBLE) return
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION_MS).start()
    }

    @JvmStatic
    fun hide(view: View) {
        if (view.visibility != View.VISIBLE) return
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }.start()
    }
}
