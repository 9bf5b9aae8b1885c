package com.edu.ev.latex.android

import android.text.Editable
import java.util.HashMap

/**
 * The rule LatexHtmlParser asks for each element: whether its text is dropped, and what to do once
 * the element has ended, with the text from [start] that it produced.
 */
interface TagCallback {
    fun shouldSkipContent(tag: String, attributes: HashMap<String, String>): Boolean

    fun onElementEnd(tag: String, output: Editable, start: Int, attributes: HashMap<String, String>)
}
