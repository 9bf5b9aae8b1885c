/*
 * Shows only a bottom band of the container, optionally filled with a scan colour, and animates
 * that band to give a scanning effect. startScanAnimation drives clipOffset, and onDraw fills and
 * clips with it.
 */
package com.bytedance.edu.tutor.handwriting

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

class ScannerImageViewContainer : FrameLayout {

    private var animator: ValueAnimator? = null
    private var paint: Paint? = null

    /**
     * Height of the visible bottom band: 0 shows nothing, and the view height shows everything.
     */
    private var clipOffset: Float = 0f

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        // Without this, FrameLayout would skip onDraw, so there would be no fill and no clip.
        setWillNotDraw(false)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    override fun onDraw(canvas: Canvas) {
        paint?.let {
            canvas.drawRect(
                0f,
                height - clipOffset,
                width.toFloat(),
                height.toFloat(),
                it
            )

        }
        // 只显示底部
        canvas.clipRect(
            0f,
            height - clipOffset,
            width.toFloat(),
            height.toFloat()
        )

        super.onDraw(canvas)
    }

    fun startScanAnimation(animDuration: Long) {
        animator?.cancel()
        clipOffset = 0f
        // Shrinks the band linearly from full height to 0; at height 1000 and value 250 it covers
        // y 750 to 1000.
        animator = ValueAnimator.ofFloat(height.toFloat(), 0f).apply {
            duration = animDuration
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                clipOffset = animator.animatedValue as? Float ?: 0f
                invalidate()
            }
            start()
        }
    }

    fun cancelScanAnimation() {
        animator?.cancel()
    }

    /**
     * Null removes the fill; the change appears on the next redraw, since this method does not
     * call invalidate.
     */
    fun setScanColor(color: Int?) {
        paint = if (color != null) {
            Paint().apply {
                isAntiAlias = true
                this.color = color
                style = Paint.Style.FILL
            }
        } else {
            null
        }
    }
}
