/*
 * Holds an image as a URI, URL or bitmap, with its original aspect ratio.
 */
package com.bytedance.edu.tutor.solution.entity

import android.graphics.Bitmap
import android.net.Uri

data class ImageWrapper(
    val radio: Float, // 原始图宽高比例
    val imageUri: Uri?,
    val imageUrl: String?,
    val bitmap: Bitmap?
)
