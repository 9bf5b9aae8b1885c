/*
 * Turns an image stream into a RegionDecoder; DEFAULT wraps the platform BitmapRegionDecoder in
 * the adapter.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public interface RegionDecoderFactory {

    RegionDecoderFactory DEFAULT = new RegionDecoderFactory() {
        @Override
        public RegionDecoder createDecoder(InputStream stream) throws IOException {
            // An IOException from opening the decoder on the stream passes to the caller.
            return new BitmapRegionDecoderAdapter(BitmapRegionDecoder.newInstance(stream, false));
        }
    };

    RegionDecoder createDecoder(InputStream inputStream) throws IOException;
}
