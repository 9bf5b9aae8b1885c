// Stand-in for the modified Markwon (io.noties.markwon.g): a_2, the LaTeX block node, holds the formula source in a.
package io.noties.markwon.g;

public class a_2 extends org.commonmark.node.CustomBlock {
    public String a;

    /** The source is complete: the line break after its last line is dropped. */
    public void a() {
        if (a != null && a.endsWith("\n")) {
            a = a.substring(0, a.length() - 1);
        }
    }
}
