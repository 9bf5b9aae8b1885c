/*
 * Builds the fade-in step for the input editor. It animates the editor's alpha from 0 to 1 over
 * 200 ms at a linear rate.
 */
package com.bytedance.edu.tutor.im.panel

import android.view.animation.LinearInterpolator
import com.bytedance.edu.tutor.animation.dsl.AnimationHandle
import com.bytedance.edu.tutor.im.tools.SendEditTextView

internal class HintFadeInAnimation(private val view: InputView) : Function1<AnimationHandle, Unit> {

    override fun invoke(anim: AnimationHandle) {
        anim.setValues(0f, 1f)
        anim.setDuration(200L)
        anim.interpolator = LinearInterpolator()
        anim.setUpdateListener {
            // The cast assumes the animated value is a Float, which holds for the float range set
            // above.
            view.findViewById<SendEditTextView>(R.id.editor)?.alpha = it as Float
        }
        // Both cancel and end set alpha to 1, so an interrupted fade cannot leave the editor
        // partly transparent.
        anim.onCancel = {
            view.findViewById<SendEditTextView>(R.id.editor)?.alpha = 1f
        }
        anim.onEnd = {
            view.findViewById<SendEditTextView>(R.id.editor)?.alpha = 1f
        }
    }
}
