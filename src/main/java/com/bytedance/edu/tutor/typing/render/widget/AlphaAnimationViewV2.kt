/*
 * Draws fading mask rectangles like the per-character view above, but tracks blocks by line index
 * in a list kept in append order. appendBlock stretches the bottoms of blocks that share the new
 * block's line index, resume starts every pending fade, and reset cancels and clears all blocks. A
 * block removes itself from the list when its fade ends or is cancelled. onDraw repaints at the
 * current alphas while any fade runs.
 */
package com.bytedance.edu.tutor.typing.render.widget

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import anim.autoValueAnim
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.ss.android.agilelogger.ALog
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.ceil
import kotlin.math.max
import settings.SettingsProvider

class AlphaAnimationViewV2 @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attributeSet, defStyleAttr) {

    companion object {
        private const val TAG = "AlphaAnimationView"
    }

    private var paused = false
    /**
     * Copy-on-write lets block callbacks remove entries while forEach in reset or onDraw walks its
     * own snapshot.
     */
    private val blocks = CopyOnWriteArrayList<AnimationBlock>()

    private val maskPaint = Paint().apply {
        isAntiAlias = true
    }

    fun setMaskColor(@ColorInt color: Int) {
        maskPaint.color = color
    }

    fun appendBlock(block: AnimationBlock, lineIndex: Int) {
        blocks += block
        // 同一行中，高度拉齐
        blocks.filter {
            // Here index is the line index. Existing blocks on that line are raised to the new
            // block's bottom when theirs is lower: 40 becomes 52 for a new bottom of 52, and 60
            // stays 60.
            it.index == lineIndex
        }.forEach {
            it.rect.bottom = max(it.rect.bottom, block.rect.bottom)
        }

        block.setOnFinished {
            // AnimationBlock does not override equals, so this removes this exact instance.
            blocks.remove(block)
        }
    }

    fun resume() {
        paused = false
        blocks.forEach {
            // Starts every listed block. Blocks that are already running return early from start,
            // so only new blocks begin fading.
            it.start()
        }
        invalidate()
    }

    fun reset() {
        paused = true
        blocks.forEach {
            it.cancel()
        }
        blocks.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (paused) {
            return
        }
        blocks.forEach {
            // An alpha of 0.25 gives ceil(63.75) = 64. Blocks that have not started stay fully
            // opaque at 255.
            maskPaint.alpha = ceil(it.alpha * 255).toInt().coerceAtMost(255).coerceAtLeast(0)
            canvas.drawRect(it.rect, maskPaint)
        }
        if (blocks.any { it.isStarted }) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    class AnimationBlock(
        val index: Int,
        val rect: RectF,
    ) {
        private val settings: TutorSolutionSettingsData? =
            SettingsProvider.obtain(TutorSolutionSettings::class.java).settingsData
        private var onFinished: (() -> Unit)? = null

        private var animator: Animator? = null
        private var started = false
        val isStarted: Boolean get() = started

        var alpha = 1f
            private set

        fun setOnFinished(callback: () -> Unit) {
            onFinished = callback
        }

        fun start() {
            if (started) {
                return
            }
            started = true
            ALog.i(
                TAG,
                "AlphaAnimationView, startAnimation, line: $index, rect: $rect"
            )

            animator = autoValueAnim {
                values(floatArrayOf(1f, 0f))
                interpolator(AccelerateDecelerateInterpolator())
                // The duration comes from settings and defaults to 450 ms when the settings data
                // is null.
                duration(settings?.typingV2AlphaAnimDuration ?: 450L)
                onUpdate { value ->
                    if (value is Float) {
                        alpha = value
                    }
                }
                onEnd {
                    reset()
                    onFinished?.invoke()
                }
                onCancel {
                    reset()
                    // Cancellation also reports completion, so a cancelled block leaves the view's
                    // list through its callback, just like a finished one.
                    onFinished?.invoke()
                }
            }.start()
        }

        fun cancel() {
            if (started) {
                started = false
                animator?.cancel()
            }
        }

        private fun reset() {
            alpha = 0f
            started = false
        }
    }
}
