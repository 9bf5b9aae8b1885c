/*
 * Hides the hybrid popup container, found by PopupManager's Hybrid container id under
 * android.R.id.content of the activity's decor view; when the container is absent, dismiss does
 * nothing.
 */
package com.bytedance.edu.tutor.hybrid

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.SystemApiHooks
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.view.app.PopupManager

internal object HybridPopupRemover {
    fun dismiss(activity: Activity) {
        val popupView = SystemApiHooks.getDecorView(activity.window)
            .findViewById<ViewGroup>(android.R.id.content)
            ?.findViewById<FrameLayout>(popupLayoutId) ?: return

        popupView.hide()
    }

    /**
     * Resolved once, when the object initialises.
     */
    private val popupLayoutId: Int = PopupManager.getContainerId(PopupManager.Type.Hybrid)
}
