/*
 * Bounds resolver that reads the inner drawable k's bounds. When enabled with a positive maxWidth,
 * it shrinks wider bounds to maxWidth at the same aspect ratio. Otherwise it returns k's Rect
 * unchanged.
 */
package io.noties.markwon.ext.onetex;

import android.graphics.Rect;

public class MaxWidthBounds extends io.noties.markwon.a.m {
    private final boolean enabled;
    private final float maxWidth;

    public MaxWidthBounds(boolean enabled, float maxWidth) {
        this.enabled = enabled;
        this.maxWidth = maxWidth;
    }

    // Scales bounds wider than maxWidth down, keeping the aspect ratio
    @Override
    public Rect a(io.noties.markwon.a.a_2 drawable) {
        Rect bounds = drawable.k.getBounds();
        int width = bounds.width();
        if (this.enabled && this.maxWidth > 0.0f && ((float) width) > this.maxWidth) {
            // Example: 800x200 bounds with maxWidth 400 give a ratio of 4 and a height of 400 / 4
            // + 0.5 = 100.5, cast to 100, so the result is 400x100.
            float width2 = ((float) bounds.width()) / ((float) bounds.height());
            return new Rect(0, 0, (int) this.maxWidth, (int) ((this.maxWidth / width2) + 0.5f));
        }
        return bounds;
    }
}
