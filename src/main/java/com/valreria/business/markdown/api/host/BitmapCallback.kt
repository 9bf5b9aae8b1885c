/*
 * Receives a bitmap, which may be null, with x and y coordinates, plus a ready signal.
 */
package com.valreria.business.markdown.api.host

import android.graphics.Bitmap

public interface BitmapCallback {
    fun onReady()
    fun drawBitmap(bitmap: Bitmap?, x: Float, y: Float)
}
