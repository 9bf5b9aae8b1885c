/*
 * Adapts a no-argument callback to a View click handler, ignoring the clicked view.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.View

internal class ShowCameraBtnClickAction(private val onClick: () -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
        onClick()
    }
}
