// Stand-in for the modified Markwon (io.noties.markwon): g_2, the text setter that a parse hands on with its nodes, puts the rendered text on a view through Markwon.
package io.noties.markwon;

import android.text.Spanned;
import android.widget.TextView;

public class g_2 {
    private final Markwon markwon;

    public g_2(Markwon markwon) {
        this.markwon = markwon;
    }

    public void a(TextView view, Spanned text) {
        markwon.setParsedMarkdown(view, text);
    }
}
