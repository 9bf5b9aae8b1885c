/*
 * Caches views by module key through weak references, so a cached view can still be garbage
 * collected, and a lookup clears the entry of a collected view. Each instance method first calls
 * ThreadUtils.checkMainThread. The companion adds a global enabled flag and creation tied to a
 * lifecycle. It also has helpers that measure a view's offset from its content root and snapshot
 * the view into a bitmap.
 */
package com.jalmeria.study.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.util.ThreadUtils
import com.bytedance.edu.tutor.view.app.PopupManager
import com.bytedance.edu.tutor.view.findContentRoot
import java.lang.ref.WeakReference

class ModuleViewCache {

    /**
     * Values are nullable because getView stores null for a collected view rather than removing
     * its key.
     */
    private val viewCache = ArrayMap<String, WeakReference<View>?>()

    fun clearCache() {
        ThreadUtils.checkMainThread()
        viewCache.clear()
    }

    fun putView(module: String, view: View) {
        ThreadUtils.checkMainThread()
        // Empty keys are ignored, and a repeated key replaces the earlier view.
        if (module.isEmpty()) return
        viewCache[module] = WeakReference(view)
    }

    fun getView(module: String): View? {
        ThreadUtils.checkMainThread()
        if (module.isEmpty()) return null
        val weakRef = viewCache[module]
        val view = weakRef?.get()
        // Keys that were never stored stay absent; only a reference whose view was collected is
        // set to null.
        if (weakRef != null && view == null) {
            viewCache[module] = null
        }
        return view
    }

    companion object {
        @Volatile
        @JvmField
        var enabled: Boolean = false

        fun isEnabled(): Boolean {
            return enabled
        }

        /**
         * 生成缓存实例，生命周期销毁时自动清空缓存
         */
        fun createForLifecycle(lifecycleOwner: LifecycleOwner): ModuleViewCache? {
            // Only DESTROYED ranks below INITIALIZED, so an owner that is already destroyed gets
            // no cache.
            if (lifecycleOwner.lifecycle.currentState < Lifecycle.State.INITIALIZED) {
                return null
            }
            val instance = ModuleViewCache()
            lifecycleOwner.doOnDestroy {
                instance.clearCache()
            }
            return instance
        }

        fun getPopupId(): Long {
            return PopupManager.ShortAnimTime
        }

        fun captureView(anchor: View): Pair<Point, Bitmap>? {
            val offset = getViewOffset(anchor) ?: return null
            val offsetX = offset.x
            // A view that lies left of the content root's edge is not captured.
            if (offsetX < 0) return null
            val runtime = Runtime.getRuntime()
            val width = anchor.width
            val height = anchor.height
            // ARGB_8888 takes 4 bytes per pixel, so a 100x50 view needs 20000 bytes, and the
            // bitmap is made only if a quarter of free memory covers that.
            val premiseMemory = width * height * 4
            val dynamicMemory = runtime.freeMemory() / 4F
            val thumbnail = if (width > 0 && height > 0 && dynamicMemory >= premiseMemory) {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } else {
                null
            }
            if (thumbnail != null) {
                val canvas = Canvas(thumbnail)
                anchor.draw(canvas)
                return offset to thumbnail
            }
            return null
        }

        fun getViewOffset(view: View): Point? {
            val rootView: ViewGroup = view.findContentRoot() ?: return null
            // The root's coordinates are read out of the shared array before the view's
            // coordinates overwrite them; a root at (0, 80) and a view at (20, 200) give (20,
            // 120).
            rootView.getLocationInWindow(location)
            val rx = location[0]
            val ry = location[1]
            view.getLocationInWindow(location)
            return Point(location[0] - rx, location[1] - ry)
        }

        /**
         * Scratch array reused and overwritten by every getViewOffset call.
         */
        @JvmField
        val location = intArrayOf(0, 0)
    }
}
