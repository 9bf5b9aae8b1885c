/*
 * Wraps another drawable and forwards bounds, alpha, color filter, intrinsic size and opacity to
 * it. At draw time it can clip the inner drawable to a path or a rectangle. It registers itself as
 * the inner drawable's callback, so invalidate and scheduling requests from that drawable reach
 * whatever callback this wrapper has. The inner drawable field is public and may later be set to
 * null, so each forwarding method checks it first.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ClipDrawableWrapper<T extends Drawable> extends Drawable implements Drawable.Callback {
    public T drawable;
    private final RectF clipRect = new RectF();
    private float alpha = 0;

    private final RectF bounds = new RectF();

    private final Path clipPath = new Path();
    private boolean clipPathEnabled = false;
    private boolean clipRectEnabled = false;

    /**
     * The constructor dereferences the argument, so a null drawable throws here.
     */
    public ClipDrawableWrapper(T drawable) {
        this.drawable = drawable;
        this.drawable.setCallback(this);
    }


    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            // The canvas is saved and restored only when clipping is active, which keeps the clip
            // from leaking into later draws on the same canvas.
            boolean needRestore = clipPathEnabled || clipRectEnabled;
            if (needRestore) {
                canvas.save();
            }
            // If both clip modes are enabled, the path is used and the rectangle is ignored.
            if (clipPathEnabled) {
                canvas.clipPath(clipPath);
            } else if (clipRectEnabled) {
                canvas.clipRect(clipRect);
            }
            drawable.draw(canvas);

            if (needRestore) {
                canvas.restore();
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : super.getIntrinsicHeight();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }

        // The new bounds are mirrored into a float rect kept beside the integer bounds the base
        // class stores.
        bounds.set(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);

        if (drawable != null) {
            drawable.setBounds(bounds);
        }

        this.bounds.set(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (drawable != null) {
            drawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        // With no inner drawable, the wrapper reports itself as OPAQUE.
        return drawable != null ? drawable.getOpacity() : PixelFormat.OPAQUE;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // The inner drawable is passed upward, not this wrapper, and the request is dropped when
        // no callback is attached.
        Drawable.Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(drawable);
        }
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable r, long delay) {
        Drawable.Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(drawable, r, delay);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable r) {
        Drawable.Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(drawable, r);
        }
    }

}
