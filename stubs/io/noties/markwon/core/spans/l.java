// Stand-in for the modified Markwon (io.noties.markwon.core.spans): l, the span that fades a range of text in; a is its alpha, 0 to 255.
package io.noties.markwon.core.spans;

public class l {
    private final float alpha;

    public l(float alpha) {
        this.alpha = alpha;
    }

    public float a() {
        return alpha;
    }
}
