package com.renvenia.m.lib.camera.scanner

import android.graphics.Bitmap
import android.graphics.Point

// A simple data class to hold the results of the cropping operation.
data class CropResult(
    val croppedBitmap: Bitmap,
    val offset: Point
)
