// Stand-in for the modified Markwon (io.noties.markwon.a): i, the span of an image in the text, is Markwon's AsyncDrawableSpan.
package io.noties.markwon.a;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;

public class i extends AsyncDrawableSpan {
    public i(MarkwonTheme theme, AsyncDrawable drawable, int alignment, boolean replacementTextIsLink) {
        super(theme, drawable, alignment, replacementTextIsLink);
    }
}
