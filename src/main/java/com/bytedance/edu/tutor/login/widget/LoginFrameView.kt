/*
 * Frame container for the login dialog: on construction it inflates the dialog frame layout into
 * itself and adds 40dp bottom padding, bracketed by MethodCollector.i and MethodCollector.o calls
 * that share the id 7848.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * 登录页面的FrameView
 */
class LoginFrameView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        MethodCollector.i(7848)
        LayoutInflater.from(context).inflate(R.layout.login5th_layout_login_dialog_frame, this)
        setPaddings(
            bottom = 40.dpToPx()
        )
        MethodCollector.o(7848)
    }
}
