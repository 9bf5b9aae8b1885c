package com.ixlaren.photo.upload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import com.bytedance.ocr.base.kotlin.Point
import java.io.File
import java.io.FileOutputStream

/** Rotating, cropping, scaling and saving of the photos that a search takes. */
object BitmapUtils {

    /** The bitmap turned clockwise by [degrees]; a whole turn gives the same bitmap. */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        if (degrees % 360f == 0f) return bitmap
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Turns the photo upright from the detected orientation in degrees (0, 90, 180, 270). */
    fun rotateByOrientation(bitmap: Bitmap, orientation: Int): Bitmap = rotateBitmap(bitmap, orientation.toFloat())

    /** The part of the bitmap inside [rect], clipped to the bitmap; null when nothing is left. */
    fun cropBitmap(bitmap: Bitmap, rect: Rect): Bitmap? {
        val clipped = Rect(rect)
        if (!clipped.intersect(0, 0, bitmap.width, bitmap.height) || clipped.isEmpty) return null
        return Bitmap.createBitmap(bitmap, clipped.left, clipped.top, clipped.width(), clipped.height())
    }

    /**
     * The quadrilateral [points] cut out and turned by [angle] degrees about its centre, so that a
     * slanted question comes out level; null for fewer than three points or an empty area.
     */
    fun cropPolygonBitmap(bitmap: Bitmap, points: List<Point>, angle: Float): Bitmap? {
        if (points.size < 3) return null
        val coords = FloatArray(points.size * 2)
        points.forEachIndexed { i, p ->
            coords[i * 2] = p.x.toFloat()
            coords[i * 2 + 1] = p.y.toFloat()
        }
        val centerX = points.sumOf { it.x }.toFloat() / points.size
        val centerY = points.sumOf { it.y }.toFloat() / points.size
        val matrix = Matrix().apply { postRotate(angle, centerX, centerY) }
        matrix.mapPoints(coords)
        val bounds = RectF(coords[0], coords[1], coords[0], coords[1])
        for (i in coords.indices step 2) bounds.union(coords[i], coords[i + 1])
        val width = bounds.width().toInt()
        val height = bounds.height().toInt()
        if (width <= 0 || height <= 0) return null
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        matrix.postTranslate(-bounds.left, -bounds.top)
        Canvas(out).drawBitmap(bitmap, matrix, null)
        return out
    }

    fun scaleBitmap(bitmap: Bitmap, scale: Float): Bitmap? = bitmap.scaleBitmap(scale)

    /** Shrinks the bitmap so its short side is at most [shortSide]; a smaller one comes back as it is. */
    fun scaleDownBitmap(bitmap: Bitmap, shortSide: Int): Bitmap? {
        val current = minOf(bitmap.width, bitmap.height)
        if (shortSide <= 0 || current <= shortSide) return bitmap
        return bitmap.scaleBitmap(shortSide.toFloat() / current)
    }

    fun encodeBitmapToBase64Auto(bitmap: Bitmap?, quality: Int = 100): String =
        com.ixlaren.photo.upload.encodeBitmapToBase64Auto(bitmap, quality)

    fun allocationSizeKb(bitmap: Bitmap): String = bitmap.allocationSizeKb()

    /** Writes the bitmap to [path] in the format its extension names (png, webp, else jpeg). */
    fun saveBitmap(bitmap: Bitmap, path: String, quality: Int): Boolean {
        val format = when (path.substringAfterLast('.', "").lowercase()) {
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        val file = File(path)
        file.parentFile?.mkdirs()
        return FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    }

    /** The app's cache folder, the external one when [external] and there is one. */
    fun getCachePath(context: Context, external: Boolean): String {
        val dir = (if (external) context.externalCacheDir else null) ?: context.cacheDir
        return dir.absolutePath
    }
}
