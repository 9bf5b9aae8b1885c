// Stand-in for the modified Markwon (io.noties.markwon.a): m, the bounds resolver of an image, is Markwon's ImageSizeResolver; a gives the bounds of a drawable.
package io.noties.markwon.a;

import android.graphics.Rect;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageSizeResolver;

public abstract class m extends ImageSizeResolver {
    public abstract Rect a(a_2 drawable);

    @Override
    public Rect resolveImageSize(AsyncDrawable drawable) {
        return a((a_2) drawable);
    }
}
