// Stand-in for the modified Markwon's HTML module (io.noties.markwon.html.span): a_2, a span that shows a view of its own over its range of the text; a() and b() are its start and end, and the text setter tells it when its text is put on a view or taken off.
package io.noties.markwon.html.span;

import android.text.Spanned;
import android.widget.TextView;

public interface a_2 {
    int a();

    int b();

    /** Its text is on the view now. */
    void a(TextView textView, Spanned text);

    /** Its text is on the view again, as the same span. */
    void b(TextView textView, Spanned text);

    /** Its text left the view. */
    void b(TextView textView);

    /** The view redraws it. */
    void a(TextView textView);
}
