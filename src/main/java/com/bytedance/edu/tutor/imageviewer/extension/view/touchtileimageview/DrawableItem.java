/*
 * Pairs a clip-wrapped drawable with the matrix TileLayer concatenates to place it when drawing.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.ClipDrawableWrapper;

class DrawableItem {
    ClipDrawableWrapper<Drawable> drawable;
    Matrix matrix;
}
