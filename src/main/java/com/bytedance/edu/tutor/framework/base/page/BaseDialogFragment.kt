package com.bytedance.edu.tutor.framework.base.page

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the app's dialog fragments: the dialog window spans the screen's width and takes the
 * height that the page asks for.
 */
abstract class BaseDialogFragment : AppCompatDialogFragment() {

    open fun getContentHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight())
    }
}
