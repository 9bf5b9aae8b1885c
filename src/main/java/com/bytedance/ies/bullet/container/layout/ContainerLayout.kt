/*
 * Sets up a FrameLayout that, when built, adds a single full-size inner FrameLayout carrying the
 * id R.id.id as a child.
 */
package com.bytedance.ies.bullet.container.layout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.brisabex.hippo.R
import com.bytedance.frameworks.apm.trace.MethodCollector

class ContainerLayout constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs once per instance, so each ContainerLayout starts with exactly this one child.
     */
    init {
        MethodCollector.i(49093)
        addInnerLayout()
        MethodCollector.o(49093)
    }

    private fun addInnerLayout() {
        MethodCollector.i(49199)
        val view = FrameLayout(context)
        // MATCH_PARENT on both axes makes the inner layout fill the container.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.id = R.id.id
        addView(view)
        MethodCollector.o(49199)
    }
}
