/*
 * Filters root-view layout callbacks so the container hears only about real size changes. The last
 * width and height live in IntRef holders passed in from outside, so their owner shares the
 * remembered size with this listener.
 */
package com.bytedance.android.anniex.container

import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Notifies the container only when the root view gets a new, non-empty size.
 */
internal class LayoutChangeListener(
    private val lastWidth: Ref.IntRef,
    private val lastHeight: Ref.IntRef,
    private val container: AnnieXContainer
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val width = right - left
        val height = bottom - top
        // A zero-size or collapsed layout is dropped without updating the remembered size. For
        // example, 300x200, then 0x200, then 300x200 reports only the first, because the third
        // matches the stored size.
        if (width <= 0 || height <= 0) return
        // Position alone does not count: moving from left 0 to left 10 with the same width and
        // height is ignored.
        if (lastWidth.element != width || lastHeight.element != height) {
            lastWidth.element = width
            lastHeight.element = height
            container.onRootViewLayoutChanged(
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        }
    }
}
