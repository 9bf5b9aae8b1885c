/*
 * Forwards a layout change to the card only when the new size is positive and differs from the
 * last size seen.
 */
package com.bytedance.ies.bullet.ui.common

import android.view.View

import kotlin.jvm.internal.Ref

/**
 * The IntRef holders keep the remembered size across callbacks and share it with whoever created
 * them.
 */
class LayoutChangeListener(private val lastWidth: Ref.IntRef, private val lastHeight: Ref.IntRef, private val cardView: BulletCardView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val width = right - left
        val height = bottom - top
        // A layout with zero or negative width or height is skipped, and the stored size stays
        // unchanged.
        if (width <= 0 || height <= 0) {
            return
        }
        // For example, moving from 0,0,100,50 to 10,10,110,60 keeps the size at 100x50, so
        // onLayoutChanged is not called.
        if (lastWidth.element != width || lastHeight.element != height) {
            lastWidth.element = width
            lastHeight.element = height
            cardView.onLayoutChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }
}
