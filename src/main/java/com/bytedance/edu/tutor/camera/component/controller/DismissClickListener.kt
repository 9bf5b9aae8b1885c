/*
 * Click handler that dismisses the given half-screen dialog, whatever view triggered it; the view
 * argument is unused.
 */
package com.bytedance.edu.tutor.camera.component.controller

import android.view.View
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog

internal class DismissClickListener(private val dialog: FixedHalfScreenDialog) {
    fun onDismissClick(view: View) {
        dialog.dismiss()
    }
}
