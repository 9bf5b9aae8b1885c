package com.bytedance.edu.tutor.voice.input

import android.animation.Animator
import com.ss.android.agilelogger.ALog

internal class RecHintEndAction(private val view: InputView, private val finalOptContent: String?, private val opt: PlaceholderOption) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        ALog.i(view.TAG, "rect hint anim end. hint=$finalOptContent")
        view.hintText = finalOptContent ?: ""
        // The stored hintText is copied onto the input field, then opt is recorded as the current
        // recHint.
        view.binding.ipInputEt.hint = view.hintText
        view.recHint = opt
    }
}
