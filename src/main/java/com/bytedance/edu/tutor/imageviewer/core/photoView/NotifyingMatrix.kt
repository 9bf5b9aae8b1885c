/*
 * A Matrix that calls onChangeListener before each postTranslate or postScale, so the listener
 * sees the previous values. The listener must be assigned before those calls. Other mutators do
 * not notify.
 */
package com.bytedance.edu.tutor.imageviewer.core.photoView

import android.graphics.Matrix

public class NotifyingMatrix : Matrix() {

    lateinit var onChangeListener: () -> Unit

    override fun postTranslate(dx: Float, dy: Float): Boolean {
        onChangeListener()
        return super.postTranslate(dx, dy)
    }

    override fun postScale(sx: Float, sy: Float, px: Float, py: Float): Boolean {
        onChangeListener()
        return super.postScale(sx, sy, px, py)
    }

    override fun postScale(sx: Float, sy: Float): Boolean {
        onChangeListener()
        return super.postScale(sx, sy)
    }
}
