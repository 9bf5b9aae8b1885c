/*
 * Shows a progress bar with a percentage label that animates from a start value to an end value
 * over a duration, 10 s by default. startAnimation clamps both ends to 0..100 and shows the start
 * value at once. It then builds an animator whose start hook schedules progressUpdater on the
 * main-thread handler, and that runnable refreshes the views every 800 ms while the animator runs.
 * End, cancel and cancelAnimation each remove the pending runnable, and every new start or reset
 * cancels the previous animation first, so one animator at most drives the views.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.animation.AutoValueAnimator
import com.bytedance.edu.tutor.animation.builder.valueAnim
import java.util.Locale

class CardImageGenerateLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_TIME = 10000L
    }

    /**
     * Uses the main looper so that updates posted from animator callbacks touch the views on the
     * UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var animation: AutoValueAnimator? = null
    private var startProgress = 0
    private var endProgress = 100
    private var duration = 10000L


    /**
     * Reschedules itself only while the animator is still running; a stopped animator or a value
     * that is not an Int ends the loop.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val animator = animation?.getAnimator()
            if (animator is ValueAnimator && animator.isRunning) {
                val currentProgress = animator.animatedValue as? Int ?: return
                setProgress(currentProgress)
                handler.postDelayed(this, 800)
            }
        }
    }

    init {
        inflate(context, R.layout.card_generate_loading_view, this)
        setProgress(0)
    }

    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progress).progress = progress.coerceIn(0, 100)
        findViewById<TextView>(R.id.progress_text).text = String.format(Locale.getDefault(), "%s%%", progress.toString())
    }

    fun resetProgress(progress: Int) {
        cancelAnimation()
        setProgress(progress)
    }

    fun startAnimation(startValue: Int, endValue: Int, duration:Long = DEFAULT_TIME) {
        cancelAnimation()
        val actualStartValue = startValue.coerceIn(0, 100)
        val actualEndValue = endValue.coerceIn(0, 100)
        this.startProgress = actualStartValue
        this.endProgress = actualEndValue
        this.duration = duration
        setProgress(actualStartValue)
        animation = valueAnim {
            setValues(intArrayOf(startProgress, endProgress))
            onStart = { handler.postDelayed(progressUpdater, 800) }
            onEnd = { handler.removeCallbacks(progressUpdater) }
            onCancel = { handler.removeCallbacks(progressUpdater) }
            setDuration(this@CardImageGenerateLoadingView.duration)
        }.also { it.start() }
    }

    fun cancelAnimation() {
        // Cancels the animator only if it is running, but always drops the reference and any
        // pending update.
        if (animation?.getAnimator()?.isRunning == true) {
            animation?.cancel()
        }
        animation = null
        handler.removeCallbacks(progressUpdater)
    }
}
