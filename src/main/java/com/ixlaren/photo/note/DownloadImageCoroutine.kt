/*
 * Loads a bitmap from a web URL or a local file path and passes it to the suspend callback. Any
 * exception, including a null bitmap, is logged and swallowed, so the callback is not called.
 */
package com.ixlaren.photo.note

import android.graphics.Bitmap
import android.net.Uri
import com.bytedance.edu.tutor.image.loadBitmap
import com.bytedance.edu.tutor.tools.AppContext
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Download Image Task.
 *
 * @property url url or local file path to load.
 * @property block callback receiving the loaded bitmap.
 */
class DownloadImageCoroutine(
    private val url: String,
    private val block: suspend (Bitmap) -> Unit
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        try {
            val defaultWidth = 0
            val defaultHeight = 0
            // The case-insensitive "http" prefix covers http and https; any other string, such as
            // "/sdcard/a.jpg", is treated as a file path.
            val notDownLoadBitmap = if (url.startsWith("http", true)) {
                loadBitmap(
                    url,
                    AppContext.getApplication(),
                    defaultWidth,
                    defaultHeight
                )
            } else {
                val uri = Uri.fromFile(File(url))
                BitmapUtils2.loadBitmapFromUri(
                    uri,
                    AppContext.getApplication(),
                    defaultWidth,
                    defaultHeight
                )
            }
            // A null bitmap throws here and is caught below; an exception thrown by block is
            // logged in the same way.
            block(notDownLoadBitmap!!)
        } catch (e: Exception) {
            ALog.e(
                "[wrong_question_pick][vm]",
                "download image with url error, url:$url, e:$e."
            )
        }
    }
}
