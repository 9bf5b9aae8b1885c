package io.noties.markwon.plugin

import com.bytedance.frameworks.apm.trace.MethodCollector
import org.commonmark.b.e
import org.commonmark.node.Node

/**
 * Unwraps every [GkFSChunkTidyInfo] node of the document, except the one at the very end of it.
 */
class ChunkBlockIndexingInfo : e {

    /**
     * Follows h to the end of the chain. If that node is not a GkFSChunkTidyInfo, its f is kept
     * instead, so a trailing plain node does not hide the final chunk.
     */
    override fun a(node: Node): Node {
        MethodCollector.i(27793)
        var lastMaybe = node
        while (lastMaybe.h != null) {
            lastMaybe = lastMaybe.h
        }
        if (lastMaybe !is GkFSChunkTidyInfo<*> && lastMaybe.f != null) {
            lastMaybe = lastMaybe.f
        }

        visitChildren(node, lastMaybe)
        val parseDefaultFrameWithBaseInfo = node
        MethodCollector.o(27793)
        return parseDefaultFrameWithBaseInfo
    }

    private fun visitChildren(
        parent: Node,
        lastMaybe: Node
    ) {
        MethodCollector.i(27897)
        var child = parent.firstChild
        while (child != null) {
            // Read before visiting, because unwrapping removes the child and next could then no
            // longer lead to the rest.
            val next = child.next
            visitNode(child, lastMaybe)
            child = next
        }
        MethodCollector.o(27897)
    }

    private fun visitNode(
        node: Node,
        lastMaybe: Node
    ) {
        MethodCollector.i(27986)
        // Identity, not equality, picks out the kept node. An unwrapped node's children are not
        // visited, so nested ones stay wrapped.
        if (node is GkFSChunkTidyInfo<*> && node !== lastMaybe) {
            unwrap(node)
        } else {
            visitChildren(node, lastMaybe)
        }
        MethodCollector.o(27986)
    }

    // moves the node's children out in front of it and removes the node itself
    private fun unwrap(node: GkFSChunkTidyInfo<*>) {
        MethodCollector.i(28098)
        node.c(node.firstChild)
        node.d()
        MethodCollector.o(28098)
    }
}
