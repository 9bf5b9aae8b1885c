/*
 * Describes one styled text range by start, end, priority, type and optional group id, binds it to
 * text and to a TextView, and supplies its SpanView renderer.
 */
package com.valreria.business.markdown.api.span2

import android.text.Spanned
import android.widget.TextView

/**
 * 样式接口
 */
interface SpanStyle {
    val end: Int
    val start: Int
    val priority: Int
    val spanType: String
    val groupId: Int?

    /**
     * 绑定参与渲染的文本
     */
    fun bindSpan(text: Spanned, span: SpanStyle)

    fun bindTextView(textView: TextView)

    fun updateTextView(textView: TextView, text: Spanned)

    fun unbindTextView(textView: TextView)

    /**
     * 获取样式渲染器实例
     */
    fun getRenderer(): SpanView
}
