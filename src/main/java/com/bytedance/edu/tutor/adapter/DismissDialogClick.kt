/*
 * Click handler whose only action is dismissing the half-screen dialog it was given.
 */
package com.bytedance.edu.tutor.adapter

import android.view.View
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog

class DismissDialogClick(private val dialog: FixedHalfScreenDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
