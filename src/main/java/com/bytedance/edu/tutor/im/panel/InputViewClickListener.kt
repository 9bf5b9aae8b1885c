/*
 * Lets a no-argument action serve as a click handler that ignores the view.
 */
package com.bytedance.edu.tutor.im.panel

import android.view.View

internal class InputViewClickListener(private val action: () -> Unit) : Function1<View, Unit> {

    override fun invoke(view: View) {
        action()
    }
}
