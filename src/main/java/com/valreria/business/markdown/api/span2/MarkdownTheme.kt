package com.valreria.business.markdown.api.span2

import android.text.Spanned
import android.widget.FrameLayout
import android.widget.TextView

/**
 * @description 提供 span 事件监听与 span 渲染视图
 */
interface MarkdownTheme {

    /**
     * 获取当前使用的 span 事件监听
     * @return span 事件监听
     */
    fun getActionHandler(): SpanEventListener

    /**
     * 返回 span 渲染视图的工厂方法
     * @param container span 渲染容器视图
     * @param textView span 渲染目标视图
     * @param text span 文本
     * @param span span 信息
     * @return span 渲染视图，默认返回空
     */
    fun createSpanView(
        container: FrameLayout,
        textView: TextView,
        text: Spanned,
        span: SpanStyle
    ): SpanView? = null
}
