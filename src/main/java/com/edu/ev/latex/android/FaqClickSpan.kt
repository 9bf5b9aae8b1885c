/*
 * Reports its stored start and end offsets, and its text or an empty string, to the listener when
 * tapped.
 */
package com.edu.ev.latex.android

import android.view.View

import com.edu.ev.latex.android.span.TappableSpan

class FaqClickSpan(id: String?, private val start: Int, private val end: Int) : TappableSpan(id) {

    override fun onClick(widget: View) {
        listener?.onRegionClick(Pair(start, end), text.orEmpty())
    }
}
