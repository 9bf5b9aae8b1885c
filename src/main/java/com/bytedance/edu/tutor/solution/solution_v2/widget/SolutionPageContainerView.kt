/*
 * A FrameLayout that only inflates a fixed layout resource into itself at construction, adding no
 * fields, callbacks or behaviour of its own.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bytedance.frameworks.apm.trace.MethodCollector

class SolutionPageContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        MethodCollector.i(46514)
        FrameLayout.inflate(context, R.layout.solution_v2_page_container_view, this)
        MethodCollector.o(46514)
    }
}
