/*
 * Watches the external images MediaStore table through one shared ScreenshotObserver and hands
 * screenshot paths to listeners stored per Context. register binds the observer to a Context and
 * registers it with that context's application ContentResolver. Registering a different Context
 * first unregisters the observer and drops the previous Context's listener. unregister undoes this
 * only for the Context currently bound, and all three methods lock on this object.
 */
package com.bytedance.edu.tutor.tools

import android.content.Context
import android.os.Build
import android.provider.MediaStore
import java.util.WeakHashMap

object ScreenshotDetector {

    /**
     * Keyed weakly by Context, so an entry disappears once its Context is collected.
     * ScreenshotObserver iterates the values to notify.
     */
    val listeners = WeakHashMap<Context, ScreenshotListener?>()

    /**
     * Created with no Handler, and the same instance is re-registered each time the bound Context
     * changes.
     */
    private val observer = ScreenshotObserver(null)

    /**
     * Lowercase substrings. ScreenshotObserver lowercases paths before matching, so entries must
     * stay lowercase to ever match.
     */
    private val keywords = arrayOf(
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap"
    )

    fun getKeywords(): Array<String> {
        return keywords
    }

    @Synchronized
    fun register(context: Context, listener: ScreenshotListener) {
        val contentObserver = observer
        val observerContext = contentObserver.context
        // Registering the same Context again skips observer setup and only replaces its listener.
        // notifyForDescendants is true only above API 28.
        if (observerContext != context) {
            clearContext(observerContext)
            contentObserver.context = context
            context.applicationContext.contentResolver
                .registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT > 28,
                    contentObserver
                )
        }
        listeners[context] = listener
    }

    @Synchronized
    fun unregister(context: Context) {
        val observerContext = observer.context
        if (observerContext == context) {
            clearContext(observerContext)
        }
    }

    @Synchronized
    private fun clearContext(context: Context?) {
        if (context == null) {
            return
        }
        val contentObserver = observer
        contentObserver.context = null
        listeners.remove(context)
        context.applicationContext.contentResolver.unregisterContentObserver(contentObserver)
    }

}
