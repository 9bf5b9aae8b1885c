/*
 * Declares the setters a view offers for parse-end and next-frame callbacks, width wrapping, a
 * maximum width and pluggable span listeners and transformers.
 */
package com.edu.ev.latex.android

import android.text.Spannable
import com.edu.ev.latex.android.c.SpanTransformer
import com.edu.ev.latex.android.markdown.html.InlineStyleParser
import com.edu.ev.latex.android.markdown.a.SpanMarker

interface LatexViewOptions {

    /**
     * 解析后的回调
     *
     * @param callback 回调
     */
    fun setParseEndCallback(callback: (Spannable) -> Unit)

    /**
     * 设置宽度自适应模式
     */
    fun setWidthWrapMode(widthWrapMode: Boolean)

    /**
     * 设置view的maxWidth
     */
    fun setMarkdownMaxWidth(maxWidth: Int)

    /**
     * Unlike the other setters here, this one takes a nullable callback.
     */
    fun setNextFrameCallback(callback: (() -> Unit)?)

    fun setTutorWikiListener(listener: InlineStyleParser)

    fun setTutorQaWidgetListener(listener: SpanMarker)

    fun setPreIntercept(preIntercept: SpanTransformer)
}
