/*
 * Draws a scan-line bitmap as a strip that moves across the view on an endless loop, with the
 * sweep direction reversing on every pass. startAnimation drives scanOffset through a
 * ValueAnimator whose listeners invalidate the view and toggle forward. onDraw turns scanOffset,
 * orientationValue and forward into a rotated canvas and a destination rectangle. stopAnimation,
 * also called on detach, cancels the loop and hides the view.
 */
package com.ixlaren.photo.scan

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class ScanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private var scanOffset = 0
    private var animator: ValueAnimator? = null
    private var duration: Long = 1000
    var forward: Boolean = true
    private lateinit var paint: Paint

    private val scanBitmapHolder: Bitmap by lazy {
        BitmapFactory.decodeResource(
            resources,
            R.drawable.bg_sppoken_cell_item_paragraph_support_bg
        )
    }

    private val scanBitmap: Bitmap get() = scanBitmapHolder

    private var indicatorDrawable: Drawable? = null

    private var orientationValue: Float = 0f

    /**
     * Reading scanBitmap here forces the lazy decode during construction.
     */
    private val srcRect = Rect(0, 0, scanBitmap.width, scanBitmap.height)
    private val dstRect = Rect()

    init {
        loadAttributes(context, attrs)
        initPaint()
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.run {
            context.obtainStyledAttributes(
                this,
                R.styleable.ScanView
            ).run {
                indicatorDrawable = getDrawable(1)
                // Index 0 holds the pass duration, which defaults to 1000 ms when unset; the typed
                // array must be recycled after reading.
                duration = getInt(0, 1000).toLong()
                recycle()
            }
        }
    }

    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
    }

    fun setOrientation(orientation: Float) {
        orientationValue = orientation
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Any non-zero orientation is treated as swapped axes, so the strip then spans the view's
        // height instead of its width.
        if (orientationValue == 0f) {
            dstRect.set(0, scanOffset, width, scanBitmap.height + scanOffset)
        } else {
            dstRect.set(0, scanOffset, height, scanBitmap.height + scanOffset)
        }
        canvas.save()
        // Rotating about the centre and then translating back by the swapped half-extents puts the
        // origin at a corner of the rotated frame; the extra 180 degrees makes the same offset run
        // from the opposite edge.
        canvas.translate(width / 2f, height / 2f)
        canvas.rotate(orientationValue)
        if (!forward) {
            canvas.rotate(180f)
        }
        if (orientationValue == 0f) {
            canvas.translate(-width / 2f, -height / 2f)
        } else {
            canvas.translate(-height / 2f, -width / 2f)
        }

        canvas.drawBitmap(scanBitmap, srcRect, dstRect, paint)
        canvas.restore()
    }

    fun startAnimation() {
        forward = true
        animator?.run {
            if (isRunning) cancel()
        }
        visibility = View.VISIBLE
        // The strip starts fully before the scan axis and ends at its far edge; width and height
        // are read now, so the view must already be laid out.
        val offset = if (orientationValue == 0f) height else width
        animator = ValueAnimator.ofFloat(
            -scanBitmap.height.toFloat(),
            offset.toFloat()
        ).apply {
            var duration = this@ScanView.duration
            // When rotated, the scan runs along the other axis; scale the duration accordingly
            if (orientationValue != 0f) {
                // For example, 1000 ms on a 1080 by 1920 view becomes 1000 / 1080 * 1920, about
                // 1777 ms.
                duration = (1.0f * duration / width * height).toLong()
            }
            this.duration = duration
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                // The safe cast falls back to offset 0 if animatedValue is not a Float.
                scanOffset = (it.animatedValue as? Float)?.toInt() ?: 0
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    // Flip the scan direction on every pass
                    forward = !forward
                }
            })
            start()
        }
    }

    fun stopAnimation() {
        animator?.run {
            if (isRunning) {
                cancel()
            }
        }
        hideScan()
    }

    private fun hideScan() {
        // Resetting forward makes the next drawn pass start in the unflipped direction.
        forward = true
        visibility = View.INVISIBLE
    }

    override fun onDetachedFromWindow() {
        // Stopping here keeps the endless animator from invalidating a view that is no longer
        // attached.
        super.onDetachedFromWindow()
        stopAnimation()
    }
}
