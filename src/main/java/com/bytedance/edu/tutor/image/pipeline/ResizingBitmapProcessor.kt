/*
 * Crops pipeline bitmaps that exceed maxWidth or maxHeight down to the top-left region within
 * those limits, without scaling. Bitmaps already within the limits go to the base postprocessor
 * unchanged. The cropped bitmap is created by the pipeline's PlatformBitmapFactory.
 */
package com.bytedance.edu.tutor.image.pipeline

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor

class ResizingBitmapProcessor(
    private val maxWidth: Int = 0,
    private val maxHeight: Int = 0
) : BasePostprocessor() {
    override fun process(sourceBitmap: Bitmap, bitmapFactory: PlatformBitmapFactory): CloseableReference<Bitmap> {
        val bitmapWidth = sourceBitmap?.width ?: 0
        val bitmapHeight = sourceBitmap?.height ?: 0
        if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {
            // Each side is limited on its own. For example, a 1000x500 bitmap with 800x800 limits
            // gives an 800x500 region.
            val newWidth = if (bitmapWidth > maxWidth) maxWidth else bitmapWidth
            val newHeight = if (bitmapHeight > maxHeight) maxHeight else bitmapHeight
            // Takes the top-left region that fits within the limits
            val resizedBitmap = bitmapFactory?.createBitmap(sourceBitmap, 0, 0, newWidth, newHeight)
            return if (resizedBitmap != null) {
                try {
                    // Cloning gives the caller its own reference, so closing the local one in
                    // finally does not free the bitmap. If the clone is null, the base processing
                    // is used instead.
                    CloseableReference.cloneOrNull(resizedBitmap) ?: super.process(sourceBitmap, bitmapFactory)
                } finally {
                    CloseableReference.closeSafely(resizedBitmap)
                }
            } else {
                super.process(sourceBitmap, bitmapFactory)
            }
        }
        return super.process(sourceBitmap, bitmapFactory)
    }
}
