/*
 * Calls visitor.e() for a visited x node only when that node's j is non-null.
 */
package com.valreria.business.markdown.impl.markwon.render

import io.noties.markwon.MarkwonVisitor
import org.commonmark.a.x

class LineBreakRenderer : MarkwonVisitor.NodeVisitor<x> {
    override fun visit(visitor: MarkwonVisitor, node: x) {
        if (node.j != null) {
            visitor.e()
        }
    }
}
