/*
 * Drawable callback that redraws the ImageView on every invalidation request; schedule and
 * unschedule requests are ignored, so timed frame runnables are never posted.
 */
package com.bytedance.edu.tutor.camera.component.controller

import android.graphics.drawable.Drawable
import android.widget.ImageView

class DrawableInvalidateCallback(private val view: ImageView) : Drawable.Callback {
    override fun invalidateDrawable(who: Drawable) {
        view.invalidate()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
    }
}
