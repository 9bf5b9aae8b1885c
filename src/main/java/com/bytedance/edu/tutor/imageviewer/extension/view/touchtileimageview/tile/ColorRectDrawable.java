/*
 * Fills a rectangle with a single color. The RectF is stored by reference and drawn in place of
 * the drawable's own bounds, so whoever owns that RectF controls where the fill appears.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ColorRectDrawable extends Drawable {

    private final Paint paint = new Paint();
    private int color = 0;

    private RectF bounds;

    public ColorRectDrawable(int color, RectF bounds) {
        this.color = color;
        paint.setColor(color);
        this.bounds = bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(bounds, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounds to the nearest pixel, so a width of 10.5 reports 11 and 10.4 reports 10.
        return (int) (bounds.width() + 0.5f);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (bounds.height() + 0.5f);
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Zero is the value of PixelFormat.UNKNOWN.
        return 0;
    }

}
