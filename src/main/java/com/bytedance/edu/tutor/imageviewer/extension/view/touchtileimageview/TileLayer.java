/*
 * Holds and draws the layers of one displayed image: an optional base drawable, a list of
 * DrawableItems each placed by its own matrix, and an optional TileOverlay drawn on top.
 * drawLayers concatenates canvasMatrix once and then paints background, base drawable, items and
 * overlay, in that order. The background, mirror and flip settings are stored here and pushed to
 * the overlay's TileDrawable when they are set and again when an overlay is attached, so the
 * setter and setOverlay may be called in either order. The overlay is owned by the layer and
 * released when it is replaced, cleared or reset.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixHelper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.ClipDrawableWrapper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.TileDrawable;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.List;

class TileLayer {
    /**
     * Drawn at its intrinsic size under canvasMatrix alone, with no matrix of its own; it may be
     * null.
     */
    public ClipDrawableWrapper<Drawable> drawable;

    /**
     * Owned here: setOverlay, clearOverlay and reset call release on it before dropping it.
     */
    private TileOverlay overlay;

    private final Paint backgroundPaint = new Paint();

    /**
     * Drawn from the last index to the first, so index 0 ends up on top, and getMatrix falls back
     * to index 0's matrix.
     */
    private final List<DrawableItem> items = new ArrayList<>();

    /**
     * The paint and rect are reused across every item and frame instead of being allocated inside
     * the draw loop.
     */
    private Paint paint = new Paint();
    private Rect rect = new Rect();

    private boolean showBackground = false;

    public boolean mirrorHorizontal = false;
    public boolean mirrorVertical = false;
    public boolean flipped = false;

    TileLayer() {
        MethodCollector.i(1510);
        backgroundPaint.setColor(Color.TRANSPARENT);
        MethodCollector.o(1510);
    }

    /**
     * Stores the flag and, if an overlay is attached, forwards it to that overlay's TileDrawable
     * at once. setOverlay copies the stored value to any overlay attached later. The three setters
     * below follow the same pattern.
     */
    public void setShowBackground(boolean value) {
        MethodCollector.i(1605);
        showBackground = value;
        if (overlay != null) {
            overlay.drawableHolder.drawable.setShowBackground(showBackground);
        }
        MethodCollector.o(1605);
    }

    public void setMirrorHorizontal(boolean value) {
        MethodCollector.i(1661);
        mirrorHorizontal = value;
        if (overlay != null) {
            overlay.drawableHolder.drawable.setMirrorHorizontal(mirrorHorizontal);
        }
        MethodCollector.o(1661);
    }

    public void setMirrorVertical(boolean value) {
        MethodCollector.i(1746);
        mirrorVertical = value;
        if (overlay != null) {
            overlay.drawableHolder.drawable.setMirrorVertical(mirrorVertical);
        }
        MethodCollector.o(1746);
    }

    public void setFlipped(boolean value) {
        MethodCollector.i(1816);
        flipped = value;
        if (overlay != null) {
            overlay.drawableHolder.drawable.setFlipped(flipped);
        }
        MethodCollector.o(1816);
    }

    /**
     * Passing null releases the current overlay, then throws NullPointerException at the
     * dereference below. Use clearOverlay to detach.
     */
    void setOverlay(TileOverlay overlay) {
        MethodCollector.i(1892);
        // The replaced overlay gets its release call here, before the reference is lost.
        if (this.overlay != null) {
            this.overlay.release();
            this.overlay = null;
        }
        this.overlay = overlay;
        final TileDrawable drawable = overlay.drawableHolder.drawable;
        // Copies all four stored settings, so a new overlay matches the layer even if the setters
        // ran before it was attached.
        drawable.setShowBackground(showBackground);
        drawable.setMirrorHorizontal(mirrorHorizontal);
        drawable.setMirrorVertical(mirrorVertical);
        drawable.setFlipped(flipped);
        MethodCollector.o(1892);
    }

    /**
     * Layers are painted bottom to top: background, base drawable, items, overlay. showRect is
     * used only for the background; viewRect and drawRect are passed only to the overlay's
     * updateViewport.
     */
    void drawLayers(
            Canvas canvas,
            RectF showRect,
            RectF viewRect,
            RectF drawRect,
            Matrix canvasMatrix
    ) {
        MethodCollector.i(1959);
        // Pairs with the restore at the end, so canvasMatrix and any nested transforms do not
        // reach the caller's later drawing.
        canvas.save();
        canvas.concat(canvasMatrix);

        // background
        if (showBackground) {
            canvas.drawRect(showRect, backgroundPaint);
        }

        // content
        if (drawable != null) {
            // Bounds are reset to the intrinsic size on every draw; placement comes from the
            // matrices, not from the bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }

        // Reverse order: with 3 items the draw sequence is index 2, 1, 0, leaving item 0 topmost.
        for (int i = items.size() - 1; i >= 0; i--) {
            DrawableItem item = items.get(i);

            canvas.save();
            canvas.concat(item.matrix);

            // An opaque white rectangle at the item's intrinsic size goes under each item, so
            // transparent pixels in the item show white rather than the layers below.
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            rect.set(0, 0, item.drawable.getIntrinsicWidth(), item.drawable.getIntrinsicHeight());
            canvas.drawRect(rect, paint);

            item.drawable.setBounds(0, 0, item.drawable.getIntrinsicWidth(), item.drawable.getIntrinsicHeight());
            item.drawable.draw(canvas);
            canvas.restore();
        }

        // The overlay's matrix is concatenated on top of canvasMatrix, so it maps overlay drawable
        // coordinates into the already-transformed canvas.
        if (overlay != null) {
            canvas.save();
            canvas.concat(overlay.matrix);

            ClipDrawableWrapper<TileDrawable> drawable = overlay.drawableHolder;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Called just before draw, so the tile drawable receives this frame's overlay matrix,
            // canvas matrix and both rectangles.
            drawable.drawable.updateViewport(overlay.matrix, canvasMatrix, viewRect, drawRect);
            drawable.draw(canvas);
            canvas.restore();
        }

        canvas.restore();
        MethodCollector.o(1959);
    }

    /**
     * Returns the unwrapped item drawables in list order (index 0 first), which is the reverse of
     * drawing order. The base drawable and the overlay are not included, and a new list is built
     * on each call.
     */
    public List<Drawable> getDrawables() {
        MethodCollector.i(1960);
        List<Drawable> resp = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DrawableItem item = items.get(i);
            resp.add(item.drawable.drawable);
        }
        MethodCollector.o(1960);
        return resp;
    }

    /**
     * Parallel to getDrawables: entry i is MatrixHelper.getScale of item i's matrix.
     */
    public List<Float> getScales() {
        MethodCollector.i(2015);
        List<Float> resp = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DrawableItem item = items.get(i);
            resp.add(MatrixHelper.getScale(item.matrix));
        }
        MethodCollector.o(2015);
        return resp;
    }

    /**
     * Precedence is the overlay matrix, then item 0's matrix, then a new identity Matrix. The
     * first two are the live objects used for drawing, so changing them moves what is drawn.
     * Changing the fresh one affects nothing.
     */
    Matrix getMatrix() {
        MethodCollector.i(2084);
        if (overlay != null) {
            MethodCollector.o(2084);
            return overlay.matrix;
        }

        if (items.size() > 0) {
            DrawableItem item = items.get(0);
            MethodCollector.o(2084);
            return item.matrix;
        }

        Matrix matrix = new Matrix();
        MethodCollector.o(2084);
        return matrix;
    }

    /**
     * Matching is by reference identity against either the wrapper or the drawable it wraps,
     * checked across items, the base drawable and the overlay.
     */
    boolean containsDrawable(Drawable drawable) {
        MethodCollector.i(2154);
        for (int i = 0; i < items.size(); i++) {
            if (drawable == items.get(i).drawable || drawable == items.get(i).drawable.drawable) {
                MethodCollector.o(2154);
                return true;
            }
        }

        if (this.drawable != null && (drawable == this.drawable || drawable == this.drawable.drawable)) {
            MethodCollector.o(2154);
            return true;
        }

        if (overlay != null && (drawable == overlay.drawableHolder || drawable == overlay.drawableHolder.drawable)) {
            MethodCollector.o(2154);
            return true;
        }

        MethodCollector.o(2154);
        return false;
    }

    /**
     * Mirror, flip and background flags are kept, so they still apply to the next overlay
     * attached.
     */
    void reset() {
        MethodCollector.i(2182);
        this.drawable = null;
        clearOverlay();
        items.clear();
        MethodCollector.o(2182);
    }

    void clearOverlay() {
        MethodCollector.i(2261);
        // With no overlay attached this does nothing, so repeated calls release an overlay only
        // once.
        if (overlay != null) {
            overlay.release();
            overlay = null;
        }
        MethodCollector.o(2261);
    }
}
