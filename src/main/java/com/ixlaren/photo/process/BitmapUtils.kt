/*
 * Normalizes rotation angles and turns bitmaps back by a screen rotation offset, logging the
 * allocation size of each rotated copy. createOffsetResult always rotates and wraps the copy in a
 * BitmapResult keyed by "offset" plus the current time, while createOffsetBitmap returns its input
 * untouched when the rotation is exactly 0.
 */
package com.ixlaren.photo.process

import android.graphics.Bitmap
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog

// 将角度归一化到 [0, 360) 区间
fun normalizeAngle(angle: Int): Int {
    var normalizedAngle = angle
    // The two loops bring any value into range: -450 becomes -90 and then 270, and 720 becomes 360
    // and then 0.
    while (normalizedAngle >= 360) {
        normalizedAngle -= 360
    }
    while (normalizedAngle < 0) {
        normalizedAngle += 360
    }
    return normalizedAngle % 360
}

/**
 * 转为float型角度
 */
fun toFloatAngle(rotation: Int) = normalizeAngle(rotation).toFloat()

fun createOffsetResult(originalBitmap: Bitmap, rotation: Int): BitmapResult {
    // 按屏幕偏移角反向旋转
    val offsetScreenBitmap = BitmapUtils.rotateBitmap(originalBitmap, -toFloatAngle(rotation))
    ALog.d("BitmapUtils", "createOffsetScreenBitmapResult ${BitmapUtils2.allocationSizeText(offsetScreenBitmap)}")
    return BitmapResult("offset" + System.currentTimeMillis(), offsetScreenBitmap)
}

fun createOffsetBitmap(originalBitmap: Bitmap, rotation: Int): Bitmap {
    // Only an exact 0 skips the work; 360 or -360 normalize to 0 and still go through rotateBitmap
    // with an angle of -0.
    if (rotation == 0) return originalBitmap
    // 按屏幕偏移角反向旋转
    val offsetScreenBitmap = BitmapUtils.rotateBitmap(originalBitmap, -toFloatAngle(rotation))
    ALog.d("BitmapUtils", "createOffsetScreenBitmap ${BitmapUtils2.allocationSizeText(offsetScreenBitmap)}")
    return offsetScreenBitmap
}
