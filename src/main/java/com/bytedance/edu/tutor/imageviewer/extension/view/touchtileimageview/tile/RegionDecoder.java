/*
 * Abstraction for decoding rectangular parts of an image, so tile code can use any decoder that
 * reports the full image size and can be recycled.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public abstract class RegionDecoder {

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Bitmap decodeRegion(Rect rect, BitmapFactory.Options options);

    public abstract void recycle();

}
