/*
 * Runs when the hint-change animation is cancelled. It stores finalOptContent as hintText (empty
 * if null), shows it as the input field's hint and records opt as recHint.
 */
package com.bytedance.edu.tutor.voice.input

import android.animation.Animator
import com.ss.android.agilelogger.ALog

internal class RecHintCancelAction(private val view: InputView, private val finalOptContent: String?, private val opt: PlaceholderOption) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        ALog.i(view.TAG, "rect hint anim cancel. hint=$finalOptContent")
        view.hintText = finalOptContent ?: ""
        view.binding.ipInputEt.hint = view.hintText
        view.recHint = opt
    }
}
