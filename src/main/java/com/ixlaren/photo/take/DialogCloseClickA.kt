/*
 * Click callback that dismisses the half-screen dialog it was given, whichever view was clicked.
 */
package com.ixlaren.photo.take

import android.view.View
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog

/**
 * 点击后关闭弹窗
 */
internal class DialogCloseClickA(private val dialog: FixedHalfScreenDialog) : (View) -> Unit {

    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
