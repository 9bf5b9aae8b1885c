/*
 * Sets the input field's alpha to 1 when the fade-in animation ends.
 */
package com.bytedance.edu.tutor.voice.input

import android.animation.Animator

internal class RecHintHideEndAction(private val view: InputView) : (Animator) -> Unit {
    override fun invoke(it: Animator) {
        view.binding.ipInputEt.alpha = 1f
    }
}
