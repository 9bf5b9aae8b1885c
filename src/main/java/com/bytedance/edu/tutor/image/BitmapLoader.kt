/*
 * Turns the callback-based Fresco bitmap load into a suspending call. It resumes with the loaded
 * bitmap, or with null when the url is null or blank or the load fails.
 */
package com.bytedance.edu.tutor.image

import android.content.Context
import android.graphics.Bitmap
import com.bytedance.edu.tutor.imageviewer.extension.utils.FrescoImageHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun loadBitmap(url: String?, context: Context, width: Int, height: Int): Bitmap? {

  return suspendCancellableCoroutine { continuation ->
    if (url.isNullOrBlank()) {
      continuation.resume(null)
    } else {
      FrescoImageHelper.loadBitmap(context,
        url,
        width,
        height,
        { bitmap ->
          continuation.resume(bitmap)
        },
        {
          continuation.resume(null)
        })
    }
  }
}
