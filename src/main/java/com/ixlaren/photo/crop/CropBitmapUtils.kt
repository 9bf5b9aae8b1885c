/*
 * Crops a source bitmap to the bounding box of four corner points, rotating and downscaling it in
 * one Bitmap.createBitmap call. cropBitmapWithRetry retries cropAndRotateScaled at smaller scales
 * after out-of-memory errors. cropAndRotateScaled takes a clamped integer rect from
 * computeCropRect, which is built on the getRect min/max helpers and can be squared by
 * adjustToSquare. For angles that are not a multiple of 90 it then cuts the inner region out of
 * the rotated output with cropRotatedRegion. resizeBitmap is a separate step that scales a
 * finished bitmap to the requested size.
 */
package com.ixlaren.photo.crop

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import com.ss.android.agilelogger.ALog
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

object CropBitmapUtils {
    private val TAG = "crop_bitmap_utils"
    val instance: CropBitmapUtils get() = this

    val scratchRect = Rect()
    val scratchRectF = RectF()
    val scratchRectF2 = RectF()

    val tempPoints = FloatArray(6)
    val tempPoints2 = FloatArray(6)

    class CropResult2(
        @JvmField val bitmap: Bitmap,
    )

    /**
     * Tries the crop at scale 1/s for s = 1, 2, 4 and 8, so the factors are 1, 0.5, 0.25 and
     * 0.125. Each OutOfMemoryError doubles s, and an error at 0.125 makes s 16 and is rethrown.
     * Any other exception ends the loop at once.
     */
    fun cropBitmapWithRetry(
        bitmap: Bitmap,
        cropPoints: FloatArray,
        degrees: Int,
        cropOval: Boolean,
        reqWidth: Int,
        reqHeight: Int
    ): CropResult2 {
        var s = 1
        while (true) {
            val sampleMulti = 1f / s

            try {
                val cropped = cropAndRotateScaled(
                    bitmap,
                    cropPoints,
                    degrees,
                    cropOval,
                    reqWidth,
                    reqHeight,
                    sampleMulti
                )
                return CropResult2(
                    cropped
                )
            } catch (e: OutOfMemoryError) {
                s *= 2
                if (s > 8) {
                    throw e
                }
            }
        }
    }

    private fun cropAndRotateScaled(
        bitmap: Bitmap,
        points: FloatArray,
        degrees: Int,
        cropOval: Boolean,
        reqWidth: Int,
        reqHeight: Int,
        sampleMulti: Float
    ): Bitmap {
        return try {
            val cropRect = computeCropRect(
                points,
                bitmap.width,
                bitmap.height,
                cropOval,
                reqWidth,
                reqHeight
            )
            val matrix = Matrix()
            // The pivot uses integer halves, so a 1001-pixel width pivots at 500, and the scale is
            // applied after the rotation.
            matrix.setRotate(
                degrees.toFloat(),
                (bitmap.width / 2).toFloat(),
                (bitmap.height / 2).toFloat()
            )
            matrix.postScale(sampleMulti, sampleMulti)
            var result = Bitmap.createBitmap(
                bitmap,
                cropRect.left,
                cropRect.top,
                cropRect.width(),
                cropRect.height(),
                matrix,
                true
            )

            // When createBitmap hands back the source instance itself, an immutable copy is taken
            // so the result is a separate object; a null config skips the copy.
            if (result == bitmap && bitmap.config != null) {
                result = bitmap.copy(bitmap.config, false)
            }
            // A rotation that is not a right angle leaves the crop as a tilted shape inside a
            // larger axis-aligned bitmap, so the inner rectangle has to be cut out again.
            if (degrees % 90 != 0) {
                result = cropRotatedRegion(
                    result,
                    points,
                    cropRect,
                    degrees,
                    cropOval,
                    reqWidth,
                    reqHeight
                )
            }
            result
        } catch (e: Exception) {
            // OutOfMemoryError is an Error, not an Exception, so it bypasses this log and reaches
            // the retry loop, while other failures are logged and rethrown.
            ALog.e(TAG, "cropAndRotateScaled failed: ${e.message}")
            throw e
        }
    }

    /**
     * Points are four corners stored as x,y pairs, with x at even indices and y at odd ones. For
     * example, [10,20, 110,20, 110,220, 10,220] gives left 10, top 20, right 110 and bottom 220,
     * so width 100, height 200 and centre (60,120). An array too short for the highest index read
     * is logged and gives 0.
     */
    fun getRectLeft(points: FloatArray): Float =
        if (points.size < 7) {
            ALog.e(TAG, "getRectLeft index out of bounds ${points.joinToString()}")
            0f
        } else {
            min(min(min(points[0], points[2]), points[4]), points[6])
        }

    fun getRectTop(points: FloatArray): Float =
        if (points.size < 8) {
            ALog.e(TAG, "getRectTop index out of bounds ${points.joinToString()}")
            0f
        } else {
            min(min(min(points[1], points[3]), points[5]), points[7])
        }

    fun getRectRight(points: FloatArray): Float =
        if (points.size < 7) {
            ALog.e(TAG, "getRectRight index out of bounds ${points.joinToString()}")
            0f
        } else {
            max(max(max(points[0], points[2]), points[4]), points[6])
        }

    fun getRectBottom(points: FloatArray): Float =
        if (points.size < 8) {
            ALog.e(TAG, "getRectBottom index out of bounds ${points.joinToString()}")
            0f
        } else {
            max(max(max(points[1], points[3]), points[5]), points[7])
        }

    fun getRectWidth(points: FloatArray) = getRectRight(points) - getRectLeft(points)

    fun getRectHeight(points: FloatArray) = getRectBottom(points) - getRectTop(points)

    fun getRectCenterX(points: FloatArray) = (getRectRight(points) + getRectLeft(points)) / 2f

    fun getRectCenterY(points: FloatArray) = (getRectBottom(points) + getRectTop(points)) / 2f


    /**
     * Clamps before rounding: a left of -3.4 becomes 0, and a right of 1080.6 with maxWidth 1080
     * becomes 1080.
     */
    fun computeCropRect(
        points: FloatArray,
        maxWidth: Int,
        maxHeight: Int,
        cropOval: Boolean,
        reqWidth: Int,
        reqHeight: Int
    ): Rect {
        val left = Math.round(max(0f, getRectLeft(points)))
        val top = Math.round(max(0f, getRectTop(points)))
        val right = Math.round(min(maxWidth.toFloat(), getRectRight(points)))
        val bottom = Math.round(min(maxHeight.toFloat(), getRectBottom(points)))
        val rect = Rect(left, top, right, bottom)
        if (cropOval) {
            adjustToSquare(rect, reqWidth, reqHeight)
        }
        return rect
    }

    /**
     * Keeps the top-left corner and trims the longer side from the bottom or right, so a 100x200
     * rect becomes 100x100. Both sizes being 0 also counts as equal.
     */
    private fun adjustToSquare(rect: Rect, reqWidth: Int, reqHeight: Int) {
        // if the partial is a circular/square and the resulting bitmap should be same, force equal
        // width/height
        if (reqWidth == reqHeight && rect.width() != rect.height()) {
            if (rect.height() > rect.width()) {
                rect.bottom -= rect.height() - rect.width()
            } else {
                rect.right -= rect.width() - rect.height()
            }
        }
    }

    /**
     * RESIZE_EXACT stretches to exactly reqWidth x reqHeight and ignores the aspect ratio. The
     * other two options use the larger side ratio so both sides fit: 4000x3000 into 1000x1000
     * gives scale 4 and 1000x750. RESIZE_INSIDE only shrinks, so a scale of 1 or less returns the
     * input. RESIZE_FIT also enlarges, so 500x250 becomes 1000x500. Non-positive sizes or any
     * other option return the input.
     */
    fun resizeBitmap(
        bitmap: Bitmap,
        reqWidth: Int,
        reqHeight: Int,
        options: CropImageView.RequestSizeOptions
    ): Bitmap {
        try {
            if (reqWidth > 0 && reqHeight > 0 && (options == CropImageView.RequestSizeOptions.RESIZE_FIT
                        || options == CropImageView.RequestSizeOptions.RESIZE_INSIDE
                        || options == CropImageView.RequestSizeOptions.RESIZE_EXACT)
            ) {
                val resized: Bitmap? = if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
                    Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false)
                } else {
                    val width = bitmap.getWidth()
                    val height = bitmap.getHeight()
                    val scale =
                        Math.max(width / reqWidth.toFloat(), height / reqHeight.toFloat())
                    if (scale > 1 || options == CropImageView.RequestSizeOptions.RESIZE_FIT) Bitmap.createScaledBitmap(
                        bitmap,
                        (width / scale).toInt(),
                        (height / scale).toInt(),
                        false
                    ) else null
                }

                if (resized != null) {
                    // The input is recycled once a new bitmap replaces it, so callers must use
                    // only the returned bitmap afterwards.
                    if (resized != bitmap) {
                        bitmap.recycle()
                    }
                    return resized
                }
            }
        } catch (e: Exception) {
        }

        return bitmap
    }

    /**
     * Takes the y of the first corner whose x is within one pixel of rx and sizes the inner
     * rectangle from it. For example, at 30 degrees with top 0, bottom 100 and y 50, x1 = 25, y1 =
     * 43, width = 50/0.5 = 100 and height = 50/0.866 truncated to 57, giving (25, 43, 125, 100).
     * cropRect is overwritten in place.
     */
    private fun cropRotatedRegion(
        bitmap: Bitmap,
        cropPoints: FloatArray,
        cropRect: Rect?,
        degrees: Int,
        cropOval: Boolean,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap {
        var result = bitmap
        if (cropRect != null && cropRect.width() > 0 && cropRect.height() > 0 && degrees % 90 != 0) {
            val radians = Math.toRadians(degrees.toDouble())
            var x1 = 0
            var y1 = 0
            var x2 = 0
            var y2 = 0
            val rx = if (degrees in 91..180 || degrees >= 270) cropRect.right else cropRect.left
            var i = 0
            // Steps by 2 so that only x values are compared, and i + 1 is the matching y.
            while (i < cropPoints.size) {
                if (cropPoints[i] >= rx - 1 && cropPoints[i] <= rx + 1) {
                    x1 = abs((cropRect.bottom - cropPoints[i + 1]) * sin(radians)).toInt()
                    y1 = abs((cropPoints[i + 1] - cropRect.top) * cos(radians)).toInt()
                    x2 = abs((cropPoints[i + 1] - cropRect.top) / sin(radians)).toInt()
                    y2 = abs((cropRect.bottom - cropPoints[i + 1]) / cos(radians)).toInt()
                    break
                }
                i += 2
            }
            cropRect.set(x1, y1, x1 + x2, y1 + y2)
            if (cropOval) {
                adjustToSquare(cropRect, reqWidth, reqHeight)
            }
            result = Bitmap.createBitmap(
                bitmap,
                cropRect.left,
                cropRect.top,
                cropRect.width(),
                cropRect.height()
            )
            if (bitmap != result) {
                bitmap.recycle()
            }
        }
        return result
    }
}
