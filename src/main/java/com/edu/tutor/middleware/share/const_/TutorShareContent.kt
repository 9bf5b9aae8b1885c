/*
 * Carries one share request's payload: each media, link, file and text field is optional and null
 * unless set, while title always has a non-null default.
 */
package com.edu.tutor.middleware.share.const_

import android.graphics.Bitmap

data class TutorShareContent(
    val imageUrl: String? = null,
    val imageBitmap: Bitmap? = null,
    val videoUrl: String? = null,
    val videoName: String ?= null,
    val linkUrl: String? = null,
    val linkImageUrl: String? = null,
    val fileUrl: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    val textContent: String? = null,
    val title: String = "分享",
    val text: String? = null
)
