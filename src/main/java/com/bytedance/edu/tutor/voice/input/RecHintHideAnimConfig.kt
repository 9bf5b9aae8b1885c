/*
 * Sets up an AutoValueAnimator that runs alpha from 0 to 1 over 200 ms at a linear rate. It drives
 * the input field's alpha through the update listener and forces alpha to 1 on both cancel and
 * end.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.animation.LinearInterpolator
import com.bytedance.edu.tutor.animation.AutoValueAnimator

internal class RecHintHideAnimConfig(
    private val view: InputView,
) : (AutoValueAnimator) -> Unit {

    override fun invoke(it: AutoValueAnimator) {
        it.values = floatArrayOf(0f, 1f)
        it.duration = 200L
        it.interpolator = LinearInterpolator()
        it.updateListener = RecHintHideAlphaUpdateAction(view)
        it.onCancel = RecHintHideCancelAction(view)
        it.onEnd = RecHintHideEndAction(view)
    }
}
