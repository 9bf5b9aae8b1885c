/*
 * Wraps a view click lambda as a function object that passes each click through unchanged.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.View

class ClickEventAdapter(private val clickEvent: (v: View) -> Unit) : (View) -> Unit {

    override fun invoke(it: View) {
        clickEvent.invoke(it)
    }
}
