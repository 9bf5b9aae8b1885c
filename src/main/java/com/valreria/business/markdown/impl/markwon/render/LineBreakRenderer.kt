package com.valreria.business.markdown.impl.markwon.render

import io.noties.markwon.n
import org.commonmark.a.x

class LineBreakRenderer : n.c_2<x> {
    override fun a(visitor: n, node: x) {
        // A node whose j is null adds nothing to the output.
        if (node.j != null) {
            visitor.e()
        }
    }
}
