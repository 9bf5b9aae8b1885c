package com.edu.tutor.guix.dialog

import android.app.Dialog
import android.os.Bundle
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.dialog.halfscreen.BottomDialogConfig

/**
 * config is applied to a new bottom dialog each time the dialog is created.
 */
abstract class BaseBottomDialogFragment(private val config: BottomDialogConfig.() -> Unit = {}) :
    BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the default dialog when there is no context; config is then not applied.
        return context?.let { BaseBottomDialog(it, config) } ?: super.onCreateDialog(
            savedInstanceState
        )
    }

    /** The height a subclass wants for its dialog; the bottom dialog's window fills the screen. */
    open fun getDialogHeight(): Int = android.view.ViewGroup.LayoutParams.MATCH_PARENT

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
