// Stand-in for the modified Markwon (io.noties.markwon.a): a_2, the drawable that the markdown caches keep, is Markwon's AsyncDrawable with its address in h, its loaded image in k and the last known canvas width in m.
package io.noties.markwon.a;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.image.ImageSizeResolver;

public class a_2 extends AsyncDrawable {
    public final String h;
    /** The loaded image, once there is one. */
    public android.graphics.drawable.Drawable k;
    /** The width of the text canvas it was last laid out in. */
    public int m;

    public a_2(String destination, AsyncDrawableLoader loader, ImageSizeResolver resolver, ImageSize size) {
        super(destination, loader, resolver, size);
        this.h = destination;
    }

    @Override
    public void setResult(android.graphics.drawable.Drawable result) {
        k = result;
        super.setResult(result);
        a();
    }

    /** Sets the bounds that the size resolver gives, once the image and the canvas width are known. */
    protected void a() {
        if (k != null && hasKnownDimensions()) {
            setBounds(getImageSizeResolver().resolveImageSize(this));
        }
    }

    @Override
    public void initWithKnownDimensions(int width, float textSize) {
        m = width;
        super.initWithKnownDimensions(width, textSize);
    }
}
