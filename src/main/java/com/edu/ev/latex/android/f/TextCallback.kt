/*
 * Callback that receives a String of text through onText.
 */
package com.edu.ev.latex.android.f

interface TextCallback {

    fun onText(text: String)

}
