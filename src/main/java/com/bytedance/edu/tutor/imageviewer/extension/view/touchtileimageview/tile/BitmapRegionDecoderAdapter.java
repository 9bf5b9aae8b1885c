/*
 * Adapts the platform BitmapRegionDecoder to the RegionDecoder abstraction. Size queries, region
 * decoding and recycling go straight through to the wrapped decoder.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

public class BitmapRegionDecoderAdapter extends RegionDecoder {

    private final BitmapRegionDecoder decoder;

    public BitmapRegionDecoderAdapter(BitmapRegionDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    /**
     * The rect and options are passed through unchanged, with no locking or bounds checks at this
     * level.
     */
    @Override
    public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        return decoder.decodeRegion(rect, options);
    }

    /**
     * Once recycled, the wrapped platform decoder must not be used for further decoding.
     */
    @Override
    public void recycle() {
        decoder.recycle();
    }

}
