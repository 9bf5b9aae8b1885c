/*
 * Draws a five-bar voice level meter: a centre bar flanked by two dimmer bars and two fainter
 * outer bars, whose heights grow with the last volume value. updateValue stores that value as
 * ratio on the UI thread. A main-thread Handler then redraws every 100 ms and multiplies ratio by
 * 0.8 each time, so the bars sink toward their minimum until new volume arrives. Attaching to and
 * detaching from the window restart and stop this loop.
 */
package com.bytedance.edu.tutor.voice.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.edu.tutor.guix.style.ColorResolver

class VoiceDanceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val paintLarge = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = ActivityUtils.dpToPxFloat(3*2)
        color = ColorResolver.resolveColor(R.color.TextA)
        strokeCap = Paint.Cap.ROUND
    }

    private val paintMiddle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = ActivityUtils.dpToPxFloat(3*2)
        color = ColorResolver.resolveColor(R.color.TextA)
        alpha = (255 * 0.6).toInt()
        strokeCap = Paint.Cap.ROUND
    }
    private val paintSmall = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = ActivityUtils.dpToPxFloat(3*2)
        color = ColorResolver.resolveColor(R.color.TextA)
        alpha = (255 * 0.2).toInt()
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Each bar's stroke width and the gap between neighbouring bar centres, both in pixels.
     */
    private val singleW = ActivityUtils.dpToPxFloat(3 * 2)
    private val space = ActivityUtils.dpToPxFloat(6 * 2)

    private var curValue = 1f
    /**
     * Drives the bar heights; each update sets it from curValue and each tick decays it by 0.8,
     * e.g. 1, 0.8, 0.64 after two ticks.
     */
    private var ratio = 0f
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 数值在0~1之间
     */
    fun updateValue(value: Double) {
        post {
            when {
                // Low values are lifted by 0.2: 0.1 gives 0.3, 0.5 stays 0.5, and 1.5 is capped at
                // 1.
                value < 0.2 -> curValue = (0.2 + value).toFloat()
                value > 1 -> curValue = 1f
                else -> curValue = value.toFloat()
            }
            ratio = curValue
            // Dropping pending ticks keeps a single decay chain alive instead of stacking one per
            // update.
            handler.removeCallbacksAndMessages(null)
            runNext()
        }
    }

    /**
     * Redraws, schedules the next tick, then decays ratio, so the next draw uses the smaller
     * value.
     */
    private val runnable = Runnable {
        invalidate()
        runNext()
        ratio *= 0.8f
    }

    private fun runNext() {
        handler.postDelayed(runnable, 100)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler.removeCallbacks(runnable)
        // Restarts ticking after reattach only if a level is still above zero.
        if (ratio > 0f) {
            runNext()
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(runnable)
        super.onDetachedFromWindow()
    }

    /**
     * Half-heights in pixels: a 4 dp minimum plus up to 12 dp scaled by ratio, ratio squared or
     * ratio cubed; at ratio 0.5 the full bars are 10, 7 and 5.5 dp tall.
     */
    private fun getLargeH() =
        ActivityUtils.dpToPxFloat(4 + 6 * 2 * ratio) / 2

    private fun getMiddleH() =
        ActivityUtils.dpToPxFloat(4 + 6 * 2 * ratio * ratio) / 2

    private fun getSmallH() =
        ActivityUtils.dpToPxFloat(4 + 6 * 2 * ratio * ratio * ratio) / 2


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The side bars sit one and two gaps either side of the centre bar, and all bars are
        // vertically centred.
        val startX = (measuredWidth - singleW) / 2
        val spaceCenterY = (measuredHeight / 2).toFloat()
        canvas.drawLine(startX, spaceCenterY - getLargeH(), startX, spaceCenterY + getLargeH(), paintLarge)
        canvas.drawLine(startX - space, spaceCenterY - getMiddleH(), startX - space, spaceCenterY + getMiddleH(), paintMiddle)
        canvas.drawLine(startX + space, spaceCenterY - getMiddleH(), startX + space, spaceCenterY + getMiddleH(), paintMiddle)
        canvas.drawLine(startX - space * 2, spaceCenterY - getSmallH(), startX - space * 2, spaceCenterY + getSmallH(), paintSmall)
        canvas.drawLine(startX + space * 2, spaceCenterY - getSmallH(), startX + space * 2, spaceCenterY + getSmallH(), paintSmall)
    }
}
