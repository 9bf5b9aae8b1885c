/*
 * Sets up an AutoValueAnimator that runs alpha from 1 to 0 over 200 ms at a linear rate. When the
 * animation starts, only hintText is stored. On end or cancel, the hint is applied to the input
 * field and opt becomes recHint.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.animation.LinearInterpolator
import com.bytedance.edu.tutor.animation.AutoValueAnimator

internal class RecHintShowAnimConfig(private val view: InputView, private val finalOptContent: String, private val opt: PlaceholderOption) : (AutoValueAnimator) -> Unit {
    override fun invoke(it: AutoValueAnimator) {
        it.values = floatArrayOf(1f, 0f)
        it.duration = 200L
        it.interpolator = LinearInterpolator()
        it.updateListener = RecHintAlphaUpdateAction(view)
        it.onStart = RecHintStartAction(view, finalOptContent)
        it.onCancel = RecHintCancelAction(view, finalOptContent, opt)
        it.onEnd = RecHintEndAction(view, finalOptContent, opt)
    }
}
