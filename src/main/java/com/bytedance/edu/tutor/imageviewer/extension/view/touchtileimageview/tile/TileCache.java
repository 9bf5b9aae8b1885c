/*
 * Holds decoded bitmaps keyed by tile for one sampling scale, which the constructor requires to be
 * at least 1.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import android.graphics.Bitmap;
import android.util.ArrayMap;

class TileCache {

    final ArrayMap<Tile, Bitmap> bitmaps = new ArrayMap<>();
    final int scale;

    public TileCache(int scale) {
        if (scale < 1) throw new IllegalArgumentException("scale must >= 1");
        this.scale = scale;
    }

}
