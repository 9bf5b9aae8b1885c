// Stand-in for the modified Markwon (io.noties.markwon.a): a_2, the drawable that the markdown caches keep, is Markwon's AsyncDrawable with its address in h.
package io.noties.markwon.a;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.image.ImageSizeResolver;

public class a_2 extends AsyncDrawable {
    public final String h;

    public a_2(String destination, AsyncDrawableLoader loader, ImageSizeResolver resolver, ImageSize size) {
        super(destination, loader, resolver, size);
        this.h = destination;
    }
}
