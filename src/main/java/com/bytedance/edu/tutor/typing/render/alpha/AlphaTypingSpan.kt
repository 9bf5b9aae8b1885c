/*
 * Fades the color of the text it covers from transparent to opaque over 800 ms with an
 * accelerate-decelerate curve. startAnimation drives the alpha field through a value animator, and
 * updateDrawState writes that alpha into the paint each time the text is drawn. The span only
 * stores the value, so the change appears when the text is redrawn.
 */
package com.bytedance.edu.tutor.typing.render.alpha

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.animation.AccelerateDecelerateInterpolator
import com.bytedance.edu.tutor.animation.dsl.buildStarted as autoValueAnim
import com.ss.android.agilelogger.ALog
import io.noties.markwon.core.spans.l

class AlphaTypingSpan(
    private var character: Char? = null,
    private val index: Int = -1
) : CharacterStyle(), l {

    @JvmField
    var animating = false

    /**
     * The setter clamps writes into 0..1, so 1.2 is stored as 1.
     */
    private var alpha: Float = 0f
        set(value) {
            field = value.coerceAtMost(1f).coerceAtLeast(0f)
        }

    @JvmField
    var startOffset = -1

    @JvmField
    var endOffset = -1

    /**
     * Alpha scaled to 0..255 and truncated, so 0.5 gives 127.
     */
    override fun a(): Int {
        return (alpha * 255).toInt()
    }

    fun startAnimation() {
        if (animating) {
            return
        }
        animating = true
        ALog.i(tag, "TypingAlphaSpan startAnimation: $character, index: $index")
        autoValueAnim {
            values = floatArrayOf(0f, 1f)
            interpolator = AccelerateDecelerateInterpolator()
            duration = 800
            onUpdate { value ->
                if (value is Float) {
                    this@AlphaTypingSpan.alpha = value
                }
            }
            onStart = {
                this@AlphaTypingSpan.alpha = 0f
            }
            // Leaves the span fully opaque and clears the flag, so the fade can be started again.
            onEnd = {
                resetAnimation()
            }
        }
    }

    fun resetAnimation() {
        alpha = 1f
        animating = false
    }

    override fun updateDrawState(tp: TextPaint) {
        ALog.i(tag, "TypingAlphaSpan updateDrawState: $character, index: $index, alpha: $alpha")
        tp.color = applyAlphaToColor(tp.color)
    }

    /**
     * Replaces the alpha byte of the color instead of scaling it: 0x80FF0000 at alpha 0.5 becomes
     * 0x7FFF0000, and at 1 it becomes fully opaque.
     */
    private fun applyAlphaToColor(color: Int): Int {
        val alpha = (alpha * 255).toInt()
        return (color and 0x00FFFFFF) or (alpha shl 24)
    }

    companion object {
        private const val tag = "TypingAlphaSpan"
    }
}
