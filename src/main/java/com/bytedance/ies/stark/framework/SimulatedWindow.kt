/*
 * A Window that reports a caller-supplied FrameLayout as its decor view, so both getDecorView and
 * peekDecorView return it from the start.
 */
package com.bytedance.ies.stark.framework

import android.content.Context
import android.view.View
import android.widget.FrameLayout

internal class SimulatedWindow(context: Context, private val decorView: FrameLayout) :
    SimpleWindow(context) {

    override fun getDecorView(): View = decorView

    override fun peekDecorView(): View? = decorView

}
