// Stand-in for the modified Markwon's OneTeX extension (io.noties.markwon.ext.onetex): i, the span of a block formula; b is its drawable, whose address h is the formula source.
package io.noties.markwon.ext.onetex;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawableSpan;

public class i extends AsyncDrawableSpan {
    public final io.noties.markwon.a.a_2 b;

    public i(MarkwonTheme theme, io.noties.markwon.a.a_2 drawable) {
        super(theme, drawable, ALIGN_CENTER, false);
        this.b = drawable;
    }
}
