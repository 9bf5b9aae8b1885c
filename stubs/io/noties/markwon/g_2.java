// Stand-in for the modified Markwon (io.noties.markwon): g_2, the text setter that a parse hands on with its nodes, puts the rendered text on a view through Markwon, and tells the spans that show views of their own.
package io.noties.markwon;

import android.text.Spanned;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class g_2 {
    private final Markwon markwon;

    public g_2(Markwon markwon) {
        this.markwon = markwon;
    }

    /**
     * Puts the text on the view. Spans that show a view of their own are told: those of the old
     * text that are gone leave, those that stay are reused, and new ones are attached.
     */
    public void a(TextView view, Spanned text) {
        CharSequence old = view.getText();
        List<io.noties.markwon.html.span.a_2> before = old instanceof Spanned
                ? Arrays.asList(((Spanned) old).getSpans(0, old.length(), io.noties.markwon.html.span.a_2.class))
                : Collections.<io.noties.markwon.html.span.a_2>emptyList();
        List<io.noties.markwon.html.span.a_2> after = Arrays.asList(text.getSpans(0, text.length(), io.noties.markwon.html.span.a_2.class));
        for (io.noties.markwon.html.span.a_2 span : before) {
            if (!after.contains(span)) {
                span.b(view);
            }
        }
        markwon.setParsedMarkdown(view, text);
        for (io.noties.markwon.html.span.a_2 span : after) {
            if (before.contains(span)) {
                span.b(view, text);
            } else {
                span.a(view, text);
            }
        }
    }
}
