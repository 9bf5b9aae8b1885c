/*
 * Visits t nodes: it may first emit a zero-width space paired with a value built from startNumber,
 * then sets CoreProps values chosen by whether the parent is a v and appends a non-breaking space
 * unless a placeholder opens the item. Ordered numbering is shared state in the parent v's a
 * field, which each visit with a v parent increments, so siblings must be visited in document
 * order.
 */
package com.valreria.business.markdown.impl.markwon.render

import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.CoreProps
import io.noties.markwon.html.span.CustomHtmlTag
import org.commonmark.a.h
import org.commonmark.a.o
import org.commonmark.a.t
import org.commonmark.a.v
import org.commonmark.node.Node

class ListItemRenderer(private val startNumber: Int? = null) : MarkwonVisitor.NodeVisitor<t> {
    override fun visit(visitor: MarkwonVisitor, listItem: t) {
        // Because && binds tighter than ||, this holds when startNumber is set and either
        // listItem.i is non-null or the grandparent is not an h while the parent's i is non-null.
        if (
            startNumber != null
            && (
                listItem.i != null
                || (listItem.f.f !is h)
                && listItem.f.i != null
            )
        ) {
            visitor.d();
            val index = visitor.f();

            // Add the zero-width space character (U+200B)
            visitor.builder().append('\u200B');

            // index is the position of the zero-width space just appended, so the value from
            // startNumber is paired with that one character.
            visitor.a(
                index,
                io.noties.markwon.h.a_2.a.b(startNumber)
            );
            visitor.d();
        }

        // Save the index before rendering the list item
        val beforeRenderIndex = visitor.f()

        visitor.c(listItem)

        // add props
        val parent = listItem.f
        if (parent is v) {
            val v = parent as v

            // orderedList
            val start = v.a
            CoreProps.a.b(visitor.renderProps(), CoreProps.ListItemType.ORDERED)
            CoreProps.d.b(visitor.renderProps(), start)
            // Advances the shared counter for the next sibling: with a at 3, this item gets 3 and
            // the next visited item gets 4.
            v.a += 1
        } else {
            // bullet list
            CoreProps.a.b(visitor.renderProps(), CoreProps.ListItemType.BULLET)
            CoreProps.b.b(visitor.renderProps(), listDepth(listItem))
        }
        CoreProps.c.b(visitor.renderProps(), 0)
        CoreProps.b.b(visitor.renderProps(), listDepth(listItem))
        CoreProps.e.b(visitor.renderProps(), true)


        // Append a non-breaking space ('\u00A0') unless the item starts with a placeholder node.
        val isEmptyListItem = (isPlaceholderNode(listItem.h)) || (isPlaceholderNode(listItem.h?.h))

        if (!isEmptyListItem) {
            visitor.builder().append("\u00A0")
        }

        // The saved position precedes both c(listItem) and the optional non-breaking space, so
        // both come after the position passed to b().
        visitor.b(listItem, beforeRenderIndex)

        if (visitor.d(listItem)) {
            visitor.d()
        }
    }

    /**
     * Returns true for an n whose a contains the Loading or Reload tag, or for any o; a null node
     * fails every is check and returns false.
     */
    private fun isPlaceholderNode(node: Node?): Boolean {
        // check if placeholder
        if (
            node is org.commonmark.a.n
            && node.a.contains(CustomHtmlTag.Loading.tag)
        ) {
            return true
        }
        if (
            node is org.commonmark.a.n
            && node.a.contains(CustomHtmlTag.Reload.tag)
        ) {
            return true
        }

        if (node is o) {
            return true
        }

        return false
    }

    companion object {
        /**
         * Counts t ancestors reached through f, excluding the node itself: a chain t, v, t, root
         * gives 2.
         */
        fun listDepth(node: Node): Int {
            var depth = 0
            var listNode = node.f
            while (listNode != null) {
                if (listNode is t) {
                    depth += 1
                }
                listNode = listNode.f
            }
            return depth
        }
    }
}
