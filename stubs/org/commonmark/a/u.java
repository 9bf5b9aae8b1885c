// Stand-in for the modified commonmark (org.commonmark.a): u, the node type that the LaTeX plugin API names, is a commonmark CustomNode, so its nodes sit in a parsed document; g is its first child and j its next sibling among such nodes.
package org.commonmark.a;

import org.commonmark.node.Node;

public abstract class u extends org.commonmark.node.CustomNode {
    public u getG() {
        Node child = getFirstChild();
        return child instanceof u ? (u) child : null;
    }

    public u getJ() {
        Node sibling = getNext();
        return sibling instanceof u ? (u) sibling : null;
    }
}
