package com.bytedance.edu.tutor.voice.input

import android.animation.Animator

internal class RecHintHideCancelAction(private val view: InputView) : (Animator) -> Unit {
    override fun invoke(it: Animator) {
        // Cancelling mid-fade snaps alpha to 1, so the input field never stays partly transparent.
        view.binding.ipInputEt.alpha = 1f
    }
}
