// Stand-in for the modified Markwon's OneTeX extension (io.noties.markwon.ext.onetex): c_2, the span of an inline formula; a is its drawable, b its background colour.
package io.noties.markwon.ext.onetex;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.image.ImageSizeResolver;

public class c_2 extends AsyncDrawableSpan {
    public final Formula a;
    public int b;

    public c_2(MarkwonTheme theme, Formula formula) {
        super(theme, formula, ALIGN_CENTER, false);
        this.a = formula;
    }

    /** The drawable of one formula: h (its address) is the formula source, c its display state (0: inline). */
    public static class Formula extends io.noties.markwon.a.a_2 {
        public Integer c;

        public Formula(String source, AsyncDrawableLoader loader, ImageSizeResolver resolver, ImageSize size, Integer state) {
            super(source, loader, resolver, size);
            this.c = state;
        }
    }
}
