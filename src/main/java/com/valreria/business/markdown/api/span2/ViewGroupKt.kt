package com.valreria.business.markdown.api.span2

import android.view.ViewGroup
import com.valreria.business.markdown.api.R

/**
 * @description 清除 Span 渲染的 tag
 */
fun ViewGroup.clearRenderTag() {
    // Only the render-span tag key is cleared; other tags on this view stay.
    setTag(R.id.view_holder_render_span, null)
}
