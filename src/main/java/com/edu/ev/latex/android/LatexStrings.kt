/*
 * Maps a numeric render type to a fixed placeholder string, with one default for unknown types.
 */
package com.edu.ev.latex.android

object LatexStrings {
    private var emptyText = ""

    private var emSpace = "&emsp;"

    fun placeholder(renderType: Int): String = when (renderType) {
        1 -> ""
        2 -> "_______"
        3 -> ""
        4 -> ""
        7 -> ""
        43 -> "_______"
        else -> ""
    }
}
