package com.bytedance.edu.tutor.voice.input

import android.animation.Animator
import com.ss.android.agilelogger.ALog

internal class RecHintStartAction(private val view: InputView, private val finalOptContent: String?) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        // The hint text is stored at start, but binding.ipInputEt.hint is applied only on end or cancel.
        ALog.i(view.TAG, "rect hint anim start. hint=$finalOptContent")
        view.hintText = finalOptContent ?: ""
    }
}
