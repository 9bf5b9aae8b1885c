/*
 * Reacts to MediaStore image changes by querying the newest image and forwarding its path to
 * ScreenshotDetector's listeners when it looks like a fresh screenshot. onChange runs
 * checkLatestScreenshot. That method requires the image count to have grown, the image to have
 * been added within 1.5 seconds, and its path to contain one of ScreenshotDetector's keywords.
 * context is assigned by ScreenshotDetector, and while it is null every change is ignored.
 */
package com.bytedance.edu.tutor.tools

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.database.SQLException
import android.os.Handler
import android.provider.MediaStore
import java.util.Locale

class ScreenshotObserver(handler: Handler?) : ContentObserver(handler) {

    private val tag = "dump"
    /**
     * Image count seen at the last query; 0 means no query yet, which lets the first query
     * through.
     */
    private var lastCount = 0

    private val contextHolder = WeakReferenceDelegate<Context?>()
    var context by contextHolder

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        checkLatestScreenshot()
    }

    private fun checkLatestScreenshot() {
        val ctx = context ?: return
        val mediaProjection = arrayOf(
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATA
        )
        var cursor: Cursor? = null
        try {
            // Sorted by modification time, newest first, so moveToFirst lands on the latest image.
            cursor = ctx.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaProjection, null, null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc"
            )
            if (cursor == null) {
                return
            }
            val count = cursor.count
            // Only a growing count proceeds. With lastCount 10, a count of 11 continues; 11 again,
            // or 9 after a deletion, just records the count and returns.
            if (lastCount == 0) {
                lastCount = count
            } else if (lastCount < count) {
                lastCount = count
            } else {
                lastCount = count
                return
            }
            if (cursor.moveToFirst()) {
                val dataIndex: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                val path = cursor.getString(dataIndex)
                val dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)
                val dateAdded: Long = cursor.getLong(dateAddedIndex)
                if (!isRecent(dateAdded)) {
                    return
                }
                if (!isScreenshotPath(path)) {
                    return
                }
                // Every non-null listener receives the same path.
                for (listener in ScreenshotDetector.listeners.values) {
                    listener?.onScreenshot(path)
                }
            }
        } catch (e: SQLException) {

        } finally {
            // Closing has its own guard so a close failure is also swallowed. Exception types
            // other than SQLException propagate to the caller of onChange.
            try {
                cursor?.close()
            } catch (e: SQLException) {

            }
        }
    }

    /**
     * DATE_ADDED is in seconds, so it is scaled to milliseconds. An image added at 100 s and
     * checked at 101,200 ms gives 1200 and passes; checked at 101,600 ms it gives 1600 and fails.
     * A future timestamp gives a negative diff and passes.
     */
    private fun isRecent(dateAdded: Long): Boolean {
        val diff = System.currentTimeMillis() - dateAdded * 1000
        return diff < 1500
    }

    /**
     * Case-insensitive substring test; for example "Pictures/Screen_Capture.png" lowercases to
     * contain "screen_capture". Locale.ROOT keeps the lowercasing independent of the device
     * locale.
     */
    private fun isScreenshotPath(path: String): Boolean {
        val pathLowerCase = path.lowercase(Locale.ROOT)
        for (keyword in ScreenshotDetector.getKeywords()) {
            if (pathLowerCase.contains(keyword)) {
                return true
            }
        }
        return false
    }

}
