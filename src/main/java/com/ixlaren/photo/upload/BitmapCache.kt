/*
 * Holds bitmaps by key in a shared map and empties the map five minutes after the latest put,
 * using a delayed main-looper message that each put restarts and that removing the last entry
 * cancels.
 */
package com.ixlaren.photo.upload

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.ConcurrentHashMap

object BitmapCache {
    // Clears all cached bitmaps when the delayed message fires
    private val handler: Handler by lazy {
        // The handler is bound to the main looper, so the clear always runs on the main thread.
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                bitmaps.clear()
            }
        }
    }

    @JvmField
    val bitmaps: ConcurrentHashMap<String, Bitmap> = ConcurrentHashMap()

    fun removeBitmap(key: String): Bitmap? {
        val bitmap = bitmaps.remove(key)
        if (bitmaps.isEmpty()) {
            handler.removeMessages(1)
        }
        return bitmap
    }

    fun putBitmap(key: String, bitmap: Bitmap) {
        bitmaps[key] = bitmap
        handler.removeMessages(1)
        // 5 * 60 * 1000 ms is 300000 ms, or five minutes.
        handler.sendEmptyMessageDelayed(1, 5 * 60 * 1000L)
    }
}
