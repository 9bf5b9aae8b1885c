/*
 * Defines the view a stream types into: its text view, its optional rich-text form, the current
 * typing type, and controls for starting, resetting, setting the scene and searching text offsets.
 */
package com.bytedance.edu.tutor.stream

import android.widget.TextView
import com.edu.ev.latex.android.LatexViewOptions
import com.edu.tutor.guix.stream.StreamStartType

interface StreamView {
    fun getStreamTextView(): TextView?
    fun getRichTextView(): LatexViewOptions? = getStreamTextView() as? LatexViewOptions
    fun getTypingType(): TypingType

    fun startStream(type: StreamStartType, typeType: String, spanType: String, scene: Int? = 0)

    fun reset()

    fun setScene(scene: TypingScene)
    fun setRichText(text: String)
    fun findOffset(text: String, reverse: Boolean, maxOffset: Int): Int?
}
