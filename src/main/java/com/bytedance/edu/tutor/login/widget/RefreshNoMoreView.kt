/*
 * Shows the end-of-list footer inflated from view_list_no_more_layout and adds 40 dp of bottom
 * padding at construction. It has no methods of its own and holds no state.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bytedance.edu.tutor.tools.DimensionUtils
import com.bytedance.edu.tutor.tools.setPaddings as updatePaddings
import com.bytedance.frameworks.apm.trace.MethodCollector

class RefreshNoMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        MethodCollector.i(46165)
        LayoutInflater.from(context).inflate(R.layout.view_list_no_more_layout, this)
        updatePaddings(bottom = DimensionUtils.dpToPx(40))
        MethodCollector.o(46165)
    }
}
