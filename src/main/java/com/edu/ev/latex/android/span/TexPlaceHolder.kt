/*
 * Holds a piece of text, its type and its offsets; icon stays null until it is set.
 */
package com.edu.ev.latex.android.span

import com.edu.onetex.latex.icon.LaTeXIcon

class TexPlaceHolder(
    val textContent: String,
    val type: TexPlaceHolderType,
    val start: Int,
    val end: Int
) {
    var icon: LaTeXIcon? = null
}
