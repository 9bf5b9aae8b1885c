package com.bytedance.edu.tutor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import com.ss.android.agilelogger.ALog

/**
 * The app's text field: a text-menu action (cut, copy, paste...) that throws is logged and
 * reported as not handled, instead of taking the page down.
 */
open class SafetyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    override fun onTextContextMenuItem(id: Int): Boolean =
        try {
            super.onTextContextMenuItem(id)
        } catch (e: Exception) {
            ALog.e("SafetyEditText", "onTextContextMenuItem $id", e)
            false
        }
}
