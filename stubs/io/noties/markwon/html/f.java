// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html): f, the handler of a plain div. Markwon gives a plain div no span, so its text stays as it is.
package io.noties.markwon.html;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;

public class f {
    public f(Object spans, boolean block) {
    }

    public Object a(MarkwonConfiguration configuration, RenderProps renderProps, HtmlTag tag) {
        return null;
    }
}
