package com.valreria.business.markdown.api.span2

/**
 * What a span event listener is told when a span shows or hides: the span itself.
 */
class SpanRenderInfo(val span: SpanStyle)
