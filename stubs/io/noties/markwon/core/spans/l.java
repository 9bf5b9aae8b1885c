// Stand-in for the modified Markwon (io.noties.markwon.core.spans): l, a span that gives the alpha, 0 to 255, with which the text or formula under it is drawn.
package io.noties.markwon.core.spans;

public interface l {
    int a();
}
