/*
 * Dismisses the given half-screen dialog when used as a click handler; which view was clicked is
 * ignored.
 */
package com.bytedance.edu.tutor.camera.component.controller

import android.view.View
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog

internal class DismissCancelClickListener(private val dialog: FixedHalfScreenDialog) {
    fun onDismissCancelClick(view: View) {
        dialog.dismiss()
    }
}
