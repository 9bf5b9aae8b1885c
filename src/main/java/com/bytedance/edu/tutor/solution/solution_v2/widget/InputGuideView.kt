/*
 * A LinearLayout that inflates its own layout and forwards taps on its close icon to a callback
 * set from outside. The icon is bound once at construction, and the callback can be set later
 * because the click handler reads it only when tapped.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.edu.tutor.tools.click
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * 输入引导弹框
 */
class InputGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Null until setOnCloseListener runs, so taps before then do nothing.
     */
    private var closeListener: (() -> Unit)? = null

    init {
        MethodCollector.i(46508)
        LinearLayout.inflate(context, R.layout.solution_v2_input_guide_view, this)
        bindCloseButton()
        MethodCollector.o(46508)
    }

    private fun bindCloseButton() {
        MethodCollector.i(46593)
        findViewById<ImageView>(R.id.solution_input_entrance_close)?.let {
            it.click {
                closeListener?.invoke()
            }
        }
        MethodCollector.o(46593)
    }

    public fun setOnCloseListener(listener: () -> Unit) {
        MethodCollector.i(46673)
        closeListener = listener
        MethodCollector.o(46673)
    }
}
