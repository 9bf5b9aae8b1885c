package com.edu.tutor.guix.view

import android.view.View
import android.widget.FrameLayout
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * The caller must add the returned wrapper in place of this view. This view must have no parent
 * yet, or addView throws.
 */
fun View.wrapWithFixLayout(): View {
    MethodCollector.i(843)
    val fixLayout = ViewPager2FixLayout(context)
    fixLayout.layoutParams =
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    fixLayout.addView(
        this,
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    )
    return fixLayout.also { MethodCollector.o(843) }
}
