/*
 * Click handler that closes the given dialog, whichever view was clicked.
 */
package com.bytedance.tutor.creation.activity

import android.app.Dialog
import android.view.View

internal class DialogDismissListener(private val dialog: Dialog) : (View) -> Unit {
    override fun invoke(p1: View) {
        dialog.dismiss()
    }
}
