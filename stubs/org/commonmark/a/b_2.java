// Stand-in for the modified commonmark (org.commonmark.a): b_2, a block node, is a commonmark CustomBlock.
package org.commonmark.a;

public class b_2 extends org.commonmark.node.CustomBlock {
}
