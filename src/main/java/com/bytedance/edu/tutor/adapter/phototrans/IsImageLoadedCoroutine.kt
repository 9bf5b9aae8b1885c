/*
 * Calls loadImage on the given wrapper and does nothing when the wrapper is null.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import com.bytedance.edu.tutor.adapter.phototrans.PhotoTransResultViewModel.ImageDataWrapper

internal suspend fun PhotoTransResultViewModel.isImageLoadedCoroutine(wrapper: ImageDataWrapper?) {
    wrapper?.let { loadImage(it) }
}
