/*
 * Wraps a TileDrawable for drawing inside TileLayer and fixes where it appears. The constructor
 * wraps the drawable, sets the view as its Drawable callback, and computes once a matrix that maps
 * the wrapper's bounds onto displayRect. TileLayer concatenates that matrix when drawing and calls
 * release when the overlay is replaced or cleared.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixUtils;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.ClipDrawableWrapper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.TileDrawable;
import com.bytedance.frameworks.apm.trace.MethodCollector;

class TileOverlay {

    final Matrix matrix;

    final ClipDrawableWrapper<TileDrawable> drawableHolder;

    TileOverlay(TileDrawable drawable, View view, RectF displayRect) {
        MethodCollector.i(1533);
        drawableHolder = new ClipDrawableWrapper<>(drawable);
        // A View is a Drawable.Callback, so invalidation requested by the wrapped drawable reaches
        // this view.
        drawableHolder.setCallback(view);
        // This must follow the drawableHolder assignment, because computeMatrix reads the holder's
        // bounds.
        matrix = computeMatrix(displayRect);
        MethodCollector.o(1533);
    }

    private Matrix computeMatrix(RectF displayRect) {
        MethodCollector.i(1632);
        RectF sourceRect = MatrixUtils.getDrawableBounds(drawableHolder);
        // The matrix is built from a copy, so nothing done with targetRect reaches the caller's
        // displayRect.
        RectF targetRect = new RectF(displayRect);
        Matrix result = MatrixUtils.createFillMatrix(sourceRect, targetRect);
        MethodCollector.o(1632);
        return result;
    }

    void release() {
        MethodCollector.i(1638);
        // Release goes to the wrapped TileDrawable; the wrapper itself is left as is.
        drawableHolder.drawable.release();
        MethodCollector.o(1638);
    }
}
