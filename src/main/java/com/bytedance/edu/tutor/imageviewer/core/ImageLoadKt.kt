/*
 * Downloads an image for a view and returns the file on the view's thread, retrying after
 * cancellation. Retries are posted with the view as token, so each new call clears the pending
 * one; nothing loads once the hosting activity is destroyed or missing.
 */
package com.bytedance.edu.tutor.imageviewer.core

import android.net.Uri
import android.os.SystemClock
import android.view.View
import com.bytedance.edu.tutor.imageviewer.extension.utils.BigImageDownloader
import com.bytedance.edu.tutor.imageviewer.extension.utils.DownloadListener
import com.bytedance.edu.tutor.tools.ActivityFinder
import java.io.File

private val callbackToken = Any()

// 重试延迟的上限(毫秒)
private const val loadImageFailMaxRetry = 5000L

/**
 * 外部的ImageView异步加载器
 * (1)downloadImage
 * (2)onResourceReady(file)
 * (3)failRetryDownloadImage
 */
internal fun View.loadImage(source: String = "", onResourceReady: (file: File) -> Unit, retryDownloadTime: Long = 0) {
    if (isViewActivityDestroyed()) return
    // Drops this view's queued retry so only the latest request keeps retrying.
    handler?.removeCallbacksAndMessages(this)
    // Uses the URI's last path segment, else the text after the last slash.
    val target = kotlin.runCatching { Uri.parse(source).pathSegments.lastOrNull() }.getOrNull()
        ?: source.split("/").last()
    BigImageDownloader.download(source, target, object : DownloadListener {
        override fun onFileReady(file: File) {
            this@loadImage.post {
                onResourceReady(file)
            }
        }

        override fun onCancelled() {
            if (!this@loadImage.isAttachedToWindow) {
                return
            }
            // The delay uses the value before the increment and is capped: 0, 1000, 2000 ms and so
            // on, then 5000 ms from the sixth retry.
            val retry = if (retryDownloadTime < loadImageFailMaxRetry) {
                retryDownloadTime
            } else {
                loadImageFailMaxRetry
            }
            this@loadImage.handler?.postAtTime({
                this@loadImage.loadImage(source, onResourceReady, retryDownloadTime + 1000 * 1)
            }, this@loadImage, SystemClock.uptimeMillis() + retry)
        }
    })
}

internal fun View.isViewActivityDestroyed(): Boolean {
    // No activity found counts as destroyed.
    val activity = ActivityFinder.findActivity(context) ?: return true
    return activity.isDestroyed
}
