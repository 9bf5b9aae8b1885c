/*
 * A plain FrameLayout built from a Context, with an empty companion.
 */
package com.bytedance.edu.tutor.solution.loading

import android.content.Context
import android.widget.FrameLayout

/**
 * 接题loading蒙层容器
 */
internal class TabLoadingContainer(context: Context) : FrameLayout(context) {

    companion object
}
