/*
 * When clicked, passes its stored start and end offsets and its text to decoration's
 * onRegionSelect.
 */
package com.edu.ev.latex.android

import android.view.View

import com.edu.ev.latex.android.span.TexClickableSpan

class WikiClickSpan(id: String?, private val start: Int, private val end: Int) : TexClickableSpan(id.orEmpty()) {

    override fun onClick(widget: View) {
        decoration?.onRegionSelect(Pair(start, end), text)
    }
}
