/*
 * Carries the image, optional title and background colour for an image skeleton.
 */
package com.edu.tutor.guix.content.skeleton

import android.net.Uri
import com.bytedance.edu.tutor.graphics.ColorValue

data class ImageSkeletonEntry(
    val imageUri: Uri,
    val title: String?,
    val bgColor: ColorValue?
)
