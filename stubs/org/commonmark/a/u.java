// Stand-in for the modified commonmark (org.commonmark.a): u, the node type that the LaTeX plugin API names, is a commonmark CustomNode, so its nodes sit in a parsed document.
package org.commonmark.a;

public abstract class u extends org.commonmark.node.CustomNode {
}
