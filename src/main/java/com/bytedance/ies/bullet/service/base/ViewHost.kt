package com.bytedance.ies.bullet.service.base

import android.view.View

/**
 * Exposes a View, with default show and hide methods that set it to VISIBLE or GONE through
 * VisibilityDefaults.
 */
interface ViewHost {
    val view: View

    fun show() {
        VisibilityDefaults.showView(this)
    }

    fun hide() {
        VisibilityDefaults.hideView(this)
    }

    object VisibilityDefaults {
        fun showView(viewHost: ViewHost) {
            viewHost.view.visibility = (View.VISIBLE)
        }

        fun hideView(viewHost: ViewHost) {
            // GONE rather than INVISIBLE, so the hidden view takes up no layout space.
            viewHost.view.visibility = (View.GONE)
        }
    }
}
