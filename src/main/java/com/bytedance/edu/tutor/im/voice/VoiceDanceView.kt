/*
 * Draws five centred vertical bars whose heights follow the last reported voice volume and then
 * decay. setVolume runs on the UI thread through post. It clamps the value into level and restarts
 * a refresh loop on a main-thread handler. Every 100 ms the loop redraws and multiplies level by
 * 0.8. Attaching to the window restarts the loop and detaching stops it.
 */
package com.bytedance.edu.tutor.im.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.dpToPx
import com.edu.tutor.guix.theme.ThemeColor

class VoiceDanceView : View {
    private val handler = Handler(Looper.getMainLooper())
    private val mainPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 6.dp
        color = ThemeColor.Big1
        strokeCap = Paint.Cap.ROUND
    }
    private val midPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 6.dp
        color = ThemeColor.Big1
        // 255 * 0.6 gives alpha 153. The small bars below get 51.
        alpha = (255 * 0.6f).toInt()
        strokeCap = Paint.Cap.ROUND
    }
    private val smallPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 6.dp
        color = ThemeColor.Big1
        alpha = (255 * 0.2f).toInt()
        strokeCap = Paint.Cap.ROUND
    }
    private var volume = 1.0f
    private var level = 0f
    private val refreshTask = Runnable { applyRefresh() }
    private val barWidth = 6.dpToPx()
    private val barGap = 12.dpToPx()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setVolume(d: Double){
        post {
            applyVolume(d)
        }
    }

    private fun applyVolume(d: Double) {
        // Small values are raised rather than clamped. For example, 0.1 becomes 0.3, 0.5 stays 0.5
        // and 1.4 becomes 1.0.
        volume = if (d < 0.2) {
            0.2 + d
        } else if (d > 1.0) {
            1.0
        } else {
            d
        }.toFloat()
        level = volume
        // Clears any pending refresh so that each volume update leaves a single loop running.
        handler.removeCallbacksAndMessages(null)
        scheduleRefresh()
    }

    /**
     * Each tick redraws and reschedules before decaying, so level goes 1.0, 0.8, 0.64 over
     * successive frames. The loop keeps going while the view is attached.
     */
    private fun applyRefresh() {
        invalidate()
        scheduleRefresh()
        level *= 0.8f
    }

    private fun scheduleRefresh() {
        handler.postDelayed(refreshTask, 100)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first stops a second loop from starting. level starts at 0, so no loop runs
        // before the first setVolume.
        handler.removeCallbacks(refreshTask)
        if (level > 0f) {
            scheduleRefresh()
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(refreshTask)
        super.onDetachedFromWindow()
    }

    /**
     * Each getter returns half a bar's length. At level 1 all three bars are 16 dp long. At 0.5
     * they are 10, 7 and 5.5 dp, so the outer bars react less.
     */
    private val largeH: Float
        get() = (12 * level + 4).dpToPx() / 2
    private val middleH: Float
        get() = (12 * level * level + 4).dpToPx() / 2
    private val smallH: Float
        get() = (12 * level * level * level + 4).dpToPx() / 2

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The centre bar sits at half of width minus barWidth. The other bars are spaced one and
        // two barGap to each side.
        val x = (measuredWidth - barWidth) / 2
        val y = measuredHeight / 2

        canvas.drawLine(x, y - largeH, x, y + largeH, mainPaint)
        canvas.drawLine(x - barGap, y - middleH, x - barGap, y + middleH, midPaint)
        canvas.drawLine(x + barGap, y - middleH, x + barGap, y + middleH, midPaint)
        canvas.drawLine(x - barGap * 2, y - smallH, x - barGap * 2, y + smallH, smallPaint)
        canvas.drawLine(x + barGap * 2, y - smallH, x + barGap * 2, y + smallH, smallPaint)
    }
}
