// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html.b): h, a handler that puts spans on the text of its tags, is Markwon's SimpleTagHandler in this form: b names the tags, a(configuration, props, tag) gives the spans, a(visitor, renderer, tag) renders a tag.
package io.noties.markwon.html.b;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.MarkwonHtmlRenderer;
import io.noties.markwon.html.j;
import io.noties.markwon.html.o;
import io.noties.markwon.html.t;
import io.noties.markwon.i_2;
import io.noties.markwon.n;
import io.noties.markwon.u;
import io.noties.markwon.y;
import java.util.Collection;

public abstract class h extends t {
    public abstract Object a(i_2 configuration, u renderProps, j tag);

    public abstract Collection<String> b();

    /** Renders the tags nested in a block first. */
    public static void a(n visitor, o renderer, HtmlTag.Block block) {
        visitChildren(visitor.visitor, renderer.renderer, block);
    }

    public void a(n visitor, o renderer, j tag) {
        if (tag.g()) {
            a(visitor, renderer, tag.h());
        }
        Object spans = a(visitor.a(), visitor.b(), tag);
        if (spans != null) {
            y.a(visitor.c(), spans, tag.b(), tag.c());
        }
    }

    @Override
    public Collection<String> supportedTags() {
        return b();
    }

    @Override
    public void handle(MarkwonVisitor visitor, MarkwonHtmlRenderer renderer, HtmlTag tag) {
        a(new n(visitor), new o(renderer), new j(tag));
    }
}
