/*
 * Layout that reports its first exposure. tryExpose forwards to the callback only on the first
 * call per instance. isVisibleOnScreen lets scroll code decide when to call tryExpose.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout
import com.bytedance.edu.tutor.im.common.card.widgets.TextActionListener
import com.ss.android.agilelogger.ALog

class ExposeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var exposed = false

    var callback: TextActionListener? = null

    fun isVisibleOnScreen(): Boolean {
        val localVisibleRect = Rect()
        // True when any part of the view is visible in its window; the filled rect is not used.
        val isVisible = getGlobalVisibleRect(localVisibleRect)
        return isVisible
    }

    fun tryExpose() {
        ALog.e("jdoe", "tryExpose")
        if (!exposed) {
            exposed = true
            // Sends an empty string, and a null callback still marks the view exposed, so no later
            // call fires.
            callback?.onTextClick("")
        }
    }
}
