package com.valreria.audio.helper

import java.io.Closeable
import java.io.IOException

/**
 * FileUtils2's copy closes its streams and channels through this in its finally block: a null or a
 * failure to close is ignored, so the copy's own result or error is what the caller sees.
 */
object BitmapResult {

    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}
