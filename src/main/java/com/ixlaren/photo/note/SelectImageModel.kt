/*
 * Holds an original and a result bitmap with their sizes, plus a policy for choosing between them.
 * Every accessor takes the result side when the policy is PreferHWRemoval and the original side
 * otherwise. The size getters follow currentPolicy, while the bitmap methods take a policy
 * argument, so callers can query either side regardless of the current choice.
 */
package com.ixlaren.photo.note

import android.graphics.Bitmap
import hippo.api.ai_tutor.wrong_book.kotlin.ImageSelectPolicy

data class SelectImageModel(
        var currentPolicy: ImageSelectPolicy = ImageSelectPolicy.PreferHWRemoval,
        var originBitmap: Bitmap? = null,
        var resultBitmap: Bitmap? = null,
        var originImageWidth: Int = 0,
        var originImageHeight: Int = 0,
        var resultImageWidth: Int = 0,
        var resultImageHeight: Int = 0
) {
    /**
     * Returns 0 until the matching field is set, e.g. under the default policy before
     * resultImageWidth is assigned.
     */
    fun getCurrentImageWidth(): Int {
        return if (currentPolicy == ImageSelectPolicy.PreferHWRemoval) {
            resultImageWidth
        } else {
            originImageWidth
        }
    }

    fun getCurrentImageHeight(): Int {
        return if (currentPolicy == ImageSelectPolicy.PreferHWRemoval) {
            resultImageHeight
        } else {
            originImageHeight
        }
    }

    fun isBitmapAvailability(policy: ImageSelectPolicy): Boolean {
        val bitmap = if (policy == ImageSelectPolicy.PreferHWRemoval) {
            resultBitmap
        } else {
            originBitmap
        }
        // A null bitmap and a recycled one both count as unavailable.
        return bitmap != null && !bitmap.isRecycled
    }

    /**
     * Unlike isBitmapAvailability, this returns a recycled bitmap as is rather than null.
     */
    fun currentImage(policy: ImageSelectPolicy): Bitmap? {
        return if (policy == ImageSelectPolicy.PreferHWRemoval) {
            resultBitmap
        } else {
            originBitmap
        }
    }
}
