/*
 * Converts a four-point box into a Rect using only the first and third points, with missing
 * coordinates treated as zero.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.graphics.Rect

import hippo.api.ai_tutor.pic_translate.kotlin.ImgBoxInfo

fun List<ImgBoxInfo>.boundingRect(): Rect? {
    if (size != 4) return null

    val left = minOf(this[0].x ?: 0, this[2].x ?: 0).takeIf { it >= 0 } ?: return null
    val top = minOf(this[0].y ?: 0, this[2].y ?: 0).takeIf { it >= 0 } ?: return null
    val right = maxOf(this[0].x ?: 0, this[2].x ?: 0).takeIf { it >= 0 } ?: return null
    val bottom = maxOf(this[0].y ?: 0, this[2].y ?: 0).takeIf { it >= 0 } ?: return null

    // Any negative bound or zero width or height yields null.
    return Rect(left, top, right, bottom).takeIf { !it.isEmpty }
}
