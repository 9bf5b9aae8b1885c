/*
 * Fades the editor out over 200 ms while swapping in a new default hint. The animation stores the
 * hint on the view first. When the fade stops, it writes that hint into the editor and hands the
 * payload to the view as pending input.
 */
package com.bytedance.edu.tutor.im.panel

import android.view.animation.LinearInterpolator
import com.bytedance.edu.tutor.animation.dsl.AnimationHandle
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.im.tools.SendEditTextView
import com.ss.android.agilelogger.ALog

internal class HintFadeOutAnimation(private val view: InputView, private val hint: String, private val payload: InputPayload) : Function1<AnimationHandle, Unit> {

    override fun invoke(anim: AnimationHandle) {
        anim.setValues(1f, 0f)
        anim.setDuration(200L)
        anim.interpolator = LinearInterpolator()
        anim.setUpdateListener {
            view.findViewById<SendEditTextView>(R.id.editor)?.alpha = it as Float
        }
        // The hint is only stored here. The editor shows it only on cancel or end, so the old hint
        // stays visible while it fades.
        anim.onStart = {
            ALog.i(view.logTag, "rect hint anim start. hint=$hint")
            view.defaultHint = hint
        }
        // Cancel does the same work as end, so the hint and pending input are still applied if the
        // fade is cut short. Alpha is left wherever the fade stopped.
        anim.onCancel = {
            ALog.i(view.logTag, "rect hint anim cancel. hint=$hint")
            view.defaultHint = hint
            view.findViewById<SendEditTextView>(R.id.editor)?.setHint(view.defaultHint)
            view.pendingInput = payload
        }
        anim.onEnd = {
            ALog.i(view.logTag, "rect hint anim end. hint=$hint")
            view.defaultHint = hint
            view.findViewById<SendEditTextView>(R.id.editor)?.setHint(view.defaultHint)
            view.pendingInput = payload
        }
    }
}
