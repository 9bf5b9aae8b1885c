/*
 * Holds the image to search, its source, its search mode and a picId that is random by default.
 * Its mutable fields are set after construction. downscale shrinks the bitmap so its shorter side
 * matches a target, and it returns the original bitmap whenever scaling is not done or fails.
 */
package com.bytedance.edu.tutor.camera.ability.request

import android.graphics.Bitmap
import com.bytedance.edu.tutor.camera.component.example.PhotoExampleImage
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.RecognitionIntentType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import java.util.UUID
import kotlin.math.min

data class ImageRequest2(
    val bitmap: Bitmap,
    val picId: String = UUID.randomUUID().toString(),
    val picFrom: PicFrom,
    val searchMode: SearchMode?
) {

    var sample: PhotoExampleImage? = null

    var intentType: RecognitionIntentType? = null

    var orientation = 0

    var sessionId: String? = null

    /**
     * @return 压缩后bitmap,压缩比例
     */

    fun downscale(targetMinSize: Int): Pair<Bitmap, Float> {
        return try {
            // Only the shorter side is compared with the target, so the aspect ratio is kept.
            val minSize = min(bitmap.width, bitmap.height)
            var scale = 1f
            if (minSize > 0 && minSize > targetMinSize) {
                // For example, a 1200x1600 bitmap with a target of 800 gives a scale of 800/1200 ≈
                // 0.667.
                scale = 1f * targetMinSize / minSize
                ALog.d("SearchPayload", "photo_process:云切题前进一步压缩 scale=$scale")
                // If scaleBitmap returns null, control falls through to the unscaled result.
                BitmapUtils2.scaleBitmap(bitmap, scale)?.let {
                    return Pair(it, scale)
                }
            }
            // This is reached when the bitmap is already at or below the target, or has a zero
            // side. The scale of 1f tells the caller nothing was changed.
            Pair(bitmap, 1f)
        } catch (e: Exception) {
            ALog.e("SearchPayload", "photo_process:云切题前进一步压缩 error ${e.message}")
            Pair(bitmap, 1f)
        }
    }
}
