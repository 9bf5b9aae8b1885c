/*
 * Masks whole text lines with colored rectangles and fades them all out together. appendLineBlock
 * adds a block to a copy-on-write list and stretches every block with the same line number down to
 * the lowest bottom seen so far; startAll then starts every fade. Each animator writes its block's
 * alpha, onDraw paints every rectangle at that alpha and schedules frames while any block runs,
 * and a block removes itself from the list when its fade ends or is cancelled. cancelAll stops
 * everything, empties the list and hides drawing until startAll runs again.
 */
package com.bytedance.edu.tutor.typing.render.alpha2

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.ViewCompat
import com.bytedance.edu.tutor.animation.dsl.buildStarted as autoValueAnim
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.news.common.settings.f
import com.ss.android.agilelogger.ALog
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.ceil
import kotlin.math.max

class AlphaLineAnimationView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var cleared = false
    /**
     * Copy-on-write, so removals from animator callbacks cannot break an iteration already under
     * way in onDraw or in the start and cancel loops.
     */
    val lines = CopyOnWriteArrayList<LineBlock>()
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    fun setMaskColor(color: Int) {
        paint.color = color
    }

    /**
     * One line's mask; several blocks may share a line number, and appendLineBlock keeps their
     * bottoms equal.
     */
    class LineBlock constructor(
        var line: Int,
        var rect: RectF
    ) {
        var animator: Animator? = null
        var removeAction: (() -> Unit)? = null
        val settings: TutorSolutionSettingsData? = f.a(TutorSolutionSettings::class.java).settingsData
        var running = false
        var alpha: Float = 1f

        fun startAnimation() {
            // A block that is already running keeps its animator, so calling startAll twice does
            // not restart its fade.
            if (running) return
            running = true
            ALog.i(TAG, "AlphaAnimationView, startAnimation, line: ${this.line}, rect: ${this.rect}")
            animator = autoValueAnim {
                values = floatArrayOf(1f, 0f)
                interpolator = AccelerateDecelerateInterpolator()
                duration = settings?.typingV2AlphaAnimDuration?.toLong() ?: 450L
                onUpdate {
                    if (it is Float) {
                        alpha = it
                    }
                }
                onEnd = {
                    this@LineBlock.resetAnimation()
                    removeAction?.invoke()
                }
                // Unlike the character view, cancel also removes the block, so a cancelled line
                // leaves the list as well.
                onCancel = {
                    this@LineBlock.resetAnimation()
                    removeAction?.invoke()
                }
            }.build()
        }

        fun cancelAnimation() {
            if (running) {
                running = false
                animator?.cancel()
            }
        }

        fun resetAnimation() {
            alpha = 0f
            running = false
        }
    }

    /**
     * Looks an id up once through findViewById and stores non-null results in viewCache; misses
     * are retried on each call.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v != null) return v
        v = findViewById(id)
        if (v != null) {
            viewCache[id] = v
        }
        return v
    }

    fun appendLineBlock(block: LineBlock, line: Int) {
        // Duplicates are allowed: adding the same block twice stores it twice.
        lines.add(block)

        // 行对齐
        lines.filter {
            it.line == line
        }.forEach {
            // E.g. an existing bottom of 30 and a new bottom of 36 on the same line both end at
            // 36; bottoms are never lowered.
            it.rect.bottom = max(it.rect.bottom, block.rect.bottom)
        }

        block.removeAction = {
            lines.remove(block)
        }
    }

    fun startAll() {
        cleared = false
        lines.forEach {
            it.startAnimation()
        }
        invalidate()
    }

    fun cancelAll() {
        cleared = true
        lines.forEach {
            it.cancelAnimation()
        }
        // Cancel callbacks may already have removed some blocks; clear drops whatever remains.
        lines.clear()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (cleared) return
        lines.forEach {
            // Alpha 0..1 becomes 0..255, rounded up and clamped, so a tiny positive alpha such as
            // 0.001 still paints at 1.
            val a = ceil(it.alpha * 255).toInt().coerceAtMost(255).coerceAtLeast(0)
            paint.alpha = a
            canvas?.drawRect(it.rect, paint)
        }

        // 等待下一帧
        if (lines.any { it.running }) {
            // Requests the next frame only while at least one line is still fading.
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    companion object {
        private const val TAG = "AlphaAnimationView"
    }
}
