/*
 * Draws a colored rectangle mask over each indexed character block and fades each mask from opaque
 * to transparent. Callers register blocks with appendAnimationBlock, which also evens out the
 * bottoms of blocks in an index range, then call startAnimationsUpTo to fade every block at or
 * below a sequence index. Each block's animator writes its alpha, onDraw paints at those alphas
 * and keeps requesting frames while any block runs, and a finished block removes itself from the
 * shared map. cancelAll stops the fades, empties the map and suppresses drawing until the next
 * start.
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
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.max

class AlphaAnimationView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Keyed by block index; a concurrent map lets an animation's end callback remove an entry
     * while another loop iterates the map.
     */
    val blocks: ConcurrentHashMap<Int, AlphaBlock> = ConcurrentHashMap<Int, AlphaBlock>()
    /**
     * Set by cancelAll and reset by startAnimationsUpTo; while it is true, onDraw paints nothing.
     */
    private var cleared = false
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    fun setMaskColor(color: Int) {
        paint.color = color
    }

    /**
     * One masked character: its index, the rectangle to cover and the mask alpha, which starts at
     * 1 (fully opaque) and fades to 0.
     */
    class AlphaBlock constructor(
        var index: Int = -1,
        var rect: RectF = RectF(),
        var character: Char? = ' '
    ) {
        var animator: Animator? = null
        var removeAction: (() -> Unit)? = null
        val settings: TutorSolutionSettingsData? = f.a(TutorSolutionSettings::class.java).settingsData
        var running = false
        var alpha: Float = 1f

        fun startAnimation() {
            // Calling startAnimationsUpTo again with a larger seqId reaches this block again, and
            // this guard keeps it from getting a second animator.
            if (running) return
            running = true
            ALog.i(TAG, "AlphaAnimationView, startAnimation, index: ${this.index}, char: ${this.character}, rect: ${this.rect}")
            animator = autoValueAnim {
                values = floatArrayOf(1f, 0f)
                interpolator = AccelerateDecelerateInterpolator()
                duration = settings?.typingV2AlphaAnimDuration?.toLong() ?: 450L
                updateListener = {
                    if (it is Float) {
                        alpha = it
                    }
                }
                // On end the alpha is pinned at 0 and the block drops itself from the map; cancel
                // only resets, so the entry stays until cancelAll clears the map.
                onEnd = {
                    this@AlphaBlock.resetAnimation()
                    removeAction?.invoke()
                }
                onCancel = {
                    this@AlphaBlock.resetAnimation()
                }
            }.build()
        }

        /**
         * running is cleared before cancel, so the reset in the cancel callback finds it already
         * false.
         */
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

    fun appendAnimationBlock(block: AlphaBlock, start: Int, end: Int) {
        ALog.i(TAG, "---> appendAnimationBlock, index: ${block.index}, char: ${block.character}, rect: ${block.rect}")
        blocks[block.index] = block

        // 同行Alpha对齐
        val currentLine = blocks.filter {
            // Blocks with index in [start, end) count as one line and get the new block's bottom
            // if it is lower, e.g. bottoms 40 and 48 both become 48; bottoms only grow.
            it.value.index in start until end
        }
        currentLine.forEach { (_, item) ->
            item.rect.bottom = max(item.rect.bottom, block.rect.bottom)
        }
        // remove(key, value) drops the entry only while it still maps to this block, so a later
        // block stored under the same index survives.
        block.removeAction = {
            blocks.remove(block.index, block)
        }
    }

    fun updateBlockRect(block: AlphaBlock) {
        blocks[block.index]?.rect?.set(block.rect)
    }

    fun startAnimationsUpTo(seqId: Int) {
        cleared = false
        // Blocks already running are skipped by the guard in startAnimation.
        val ids = blocks.filter {
            it.value.index <= seqId
        }
        ids.forEach { (index, block) ->
            block.startAnimation()
        }
        invalidate()
    }

    fun cancelAll() {
        cleared = true
        blocks.forEach { (_, block) ->
            block.cancelAnimation()
        }
        blocks.clear()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (cleared) return

        blocks.forEach { (index, block) ->
            val a = ceil(block.alpha * 255).toInt().coerceAtMost(255).coerceAtLeast(0)
            paint.alpha = a
            canvas?.drawRect(block.rect, paint)
        }

        // 等待下一帧
        if (blocks.values.any { it.running }) {
            // Keeps redrawing on each frame until no block is running.
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    companion object {
        private const val TAG = "AlphaAnimationView"
    }
}
