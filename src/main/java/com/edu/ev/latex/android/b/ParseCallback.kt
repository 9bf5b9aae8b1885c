/*
 * Receives the formatted response text, a list of formatted image sources and an ImageCallback.
 */
package com.edu.ev.latex.android.b

interface ParseCallback {

    fun onParsed(formattedResponse: String, imageSrcFormattedList: List<String>, imageCallback: ImageCallback)
}
