/*
 * Bounds resolver like MaxWidthBounds that also widens: when enabled with a positive maxWidth,
 * bounds narrower than drawable.m take that width at their own height, and wider ones are scaled
 * to maxWidth. When disabled, or when maxWidth is not above 0, k's bounds come back unchanged even
 * if narrow.
 */
package io.noties.markwon.ext.onetex;

import android.graphics.Rect;

public class RangeBounds extends io.noties.markwon.a.m {
    private final boolean enabled;
    private final float maxWidth;

    public RangeBounds(boolean enabled, float maxWidth) {
        this.enabled = enabled;
        this.maxWidth = maxWidth;
    }

    // Stretches narrower bounds to the drawable's known width and scales wider ones down to maxWidth
    @Override
    public Rect a(io.noties.markwon.a.a_2 drawable) {
        Rect bounds = drawable.k.getBounds();

        int drawableWidth = drawable.m;
        if (this.enabled && this.maxWidth > 0.0f) {
            int boundsWidth = bounds.width();
            // Checked first, so a drawable.m above maxWidth wins: with m 600, maxWidth 400 and
            // 300-wide bounds, the result is 600 wide.
            if (boundsWidth < drawableWidth) {
                return new Rect(0, 0, drawableWidth, bounds.height());
            } else if (((float) boundsWidth) > this.maxWidth) {
                // Example: 1000x250 bounds with maxWidth 500 give a ratio of 4, so the result is
                // 500 by (int) (125 + 0.5) = 125.
                float width = ((float) bounds.width()) / ((float) bounds.height());
                bounds = new Rect(0, 0, (int) this.maxWidth, (int) ((this.maxWidth / width) + 0.5f));
            }
        }
        return bounds;
    }
}
