/*
 * A frame layout that paints a fixed drawable, sized to the whole view, underneath its children.
 */
package com.edu.tutor.guix.toast

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

class ToastContainerView : FrameLayout {
    private val background: Drawable?

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        background =
            ContextCompat.getDrawable(context, 2131231322)
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the drawable's bounds equal to the view: a 300 by 120 px view fills 0,0 to
        // 300,120.
        background?.setBounds(0, 0, w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        try {
            // Drawn before super.dispatchDraw so the children appear on top. restoreToCount
            // returns the canvas to its saved state even if draw throws.
            background?.draw(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
        super.dispatchDraw(canvas)
    }
}
