/*
 * LRU cache of bitmaps keyed by string, where each entry costs its bitmap's size in kilobytes, so
 * the constructor size is a kilobyte budget. Any bitmap that leaves the cache, by eviction,
 * removal or replacement, is recycled, so holders must stop drawing it then.
 */
package io.noties.markwon.ext.onetex

import android.graphics.Bitmap
import androidx.collection.LruCache
import com.bytedance.frameworks.apm.trace.MethodCollector

// Bitmap cache sized in kilobytes; bitmaps are recycled once they leave the cache.
internal class ImageCache(size: Int) : LruCache<String, Bitmap>(size) {
    override fun entryRemoved(evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?) {
        MethodCollector.i(39715)
        recycleBitmap(evicted, key, oldValue, newValue)
        MethodCollector.o(39715)
    }

    override fun sizeOf(key: String, value: Bitmap): Int {
        MethodCollector.i(39565)
        val sizeInKilobytes = sizeInKilobytes(key, value)
        MethodCollector.o(39565)
        return sizeInKilobytes
    }

    protected fun sizeInKilobytes(key: String, value: Bitmap): Int {
        MethodCollector.i(39477)
        // Integer division rounds down, so a 1,000-byte bitmap counts as 0 KB.
        val byteCount = value.byteCount / 1024
        MethodCollector.o(39477)
        return byteCount
    }

    protected fun recycleBitmap(evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?) {
        MethodCollector.i(39643)
        if (!oldValue.isRecycled) {
            oldValue.recycle()
        }
        MethodCollector.o(39643)
    }
}
