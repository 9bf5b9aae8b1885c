package com.valreria.business.markdown.api.span2

import android.graphics.Rect
import android.text.Spanned
import android.util.Size
import android.view.View
import android.widget.TextView

/**
 * 自定义样式渲染的协议
 */
interface SpanView {

    /**
     * 根据文本及位置测量大小
     * @return 宽高, 可能返回空
     */
    fun measure(view: TextView, spanned: Spanned, span: SpanStyle, rect: Rect, stylePayload: Map<String, Any?>): Size?

    /**
     * 样式更新方法
     */
    fun updateSpan(spanned: Spanned, span: SpanStyle)

    /**
     * 样式绑定的渲染视图
     */
    fun getView(): View
}
