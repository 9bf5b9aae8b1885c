package com.valreria.business.markdown.api.span2

/**
 * @description span 事件监听
 */
interface SpanEventListener {

    /**
     * span 是否可用
     * @return true,false
     */
    fun isEnabled(): Boolean

    /**
     * 可见时的回调，默认不做处理
     */
    fun onSpanShow(info: SpanRenderInfo) {}

    /**
     * 隐藏时的回调
     */
    fun onSpanHide(info: SpanRenderInfo)
}
