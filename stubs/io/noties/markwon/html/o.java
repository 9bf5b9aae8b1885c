// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html): o, the renderer of the HTML tags, hands on to Markwon's MarkwonHtmlRenderer.
package io.noties.markwon.html;

public class o {
    public final MarkwonHtmlRenderer renderer;

    public o(MarkwonHtmlRenderer renderer) {
        this.renderer = renderer;
    }
}
