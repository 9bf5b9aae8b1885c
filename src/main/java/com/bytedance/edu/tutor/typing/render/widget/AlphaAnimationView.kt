/*
 * Draws one mask rectangle per typed character over the content and fades each from opaque to
 * clear once its fade starts, so characters appear gradually. Blocks are kept in a map keyed by
 * character index. appendBlock adds a block and aligns bottoms on its line, finishUpTo starts the
 * fades up to an index, and reset cancels and drops every block. onDraw paints each block at its
 * current alpha and keeps requesting frames while any fade runs, and a block removes itself from
 * the map when its fade ends.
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
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.max
import settings.SettingsProvider

class AlphaAnimationView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attributeSet, defStyleAttr) {

    companion object {
        private const val TAG = "AlphaAnimationView"
    }

    private var paused = false
    /**
     * Keyed by block index, so appending a block whose index is already present replaces the
     * earlier block.
     */
    private val blocks = ConcurrentHashMap<Int, AnimationBlock>()

    private val maskPaint = Paint().apply {
        isAntiAlias = true
    }

    fun setMaskColor(@ColorInt color: Int) {
        maskPaint.color = color
    }

    fun appendBlock(block: AnimationBlock, lineStart: Int, lineEnd: Int) {
        ALog.i(
            TAG,
            "---> appendAnimationBlock, index: ${block.index}, char: ${block.character}, rect: ${block.rect}"
        )
        blocks[block.index] = block

        // 同一行中，高度拉齐
        blocks.filter {
            val key = it.value.index
            lineStart <= key && key < lineEnd
        }.forEach {
            val value = it.value
            value.rect.bottom = max(value.rect.bottom, block.rect.bottom)
        }

        block.setOnFinished {
            // The two-argument remove deletes the entry only while it still maps to this block, so
            // a finished block cannot evict a newer one stored under the same index.
            blocks.remove(block.index, block)
        }
    }

    fun updateRect(block: AnimationBlock) {
        // Copies the rect into the stored block with the same index, and does nothing if no block
        // has that index.
        blocks[block.index]?.rect?.set(block.rect)
    }

    fun finishUpTo(index: Int) {
        paused = false
        blocks.values.filter {
            it.index <= index
        }.forEach {
            // start returns early for blocks that are already fading, so repeated calls only
            // launch the new ones.
            it.start()
        }
        invalidate()
    }

    fun reset() {
        paused = true
        blocks.forEach {
            it.value.cancel()
        }
        blocks.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (paused) {
            return
        }
        blocks.forEach {
            // An alpha of 0.5 gives ceil(127.5) = 128. Blocks that have not started keep alpha 1
            // and are drawn at 255.
            maskPaint.alpha = ceil(it.value.alpha * 255).toInt().coerceAtMost(255).coerceAtLeast(0)
            canvas.drawRect(it.value.rect, maskPaint)
        }
        // The frame loop continues only while some fade is running and stops once every block has
        // ended or been cancelled.
        if (blocks.any { it.value.isStarted }) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    class AnimationBlock(
        val index: Int = -1,
        val rect: RectF = RectF(),
        val character: Char? = ' ',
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
                "AlphaAnimationView, startAnimation, index: $index, char: $character, rect: $rect"
            )

            animator = autoValueAnim {
                values(floatArrayOf(1f, 0f))
                interpolator(AccelerateDecelerateInterpolator())
                // The duration comes from settings and falls back to 450 ms when the settings data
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
                    // Cancelling does not invoke onFinished, so after reset the entry leaves the
                    // map through clear rather than through the callback.
                    reset()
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
