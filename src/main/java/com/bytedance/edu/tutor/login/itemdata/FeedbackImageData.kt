/*
 * Mutable image slot: a Uri, null until set, plus its ImageLoadStatus, starting at DEFAULT.
 */
package com.bytedance.edu.tutor.login.itemdata

import android.net.Uri

data class FeedbackImageData(
    var imageUri: Uri? = null,
    var loadStatus: ImageLoadStatus = ImageLoadStatus.DEFAULT,
)
