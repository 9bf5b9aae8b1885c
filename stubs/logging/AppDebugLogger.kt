// Stand-in for the maker's debug logger (package logging): writes debug lines to android.util.Log and describes views, windows and touch actions in them.
package logging

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Writes debug and info lines to android.util.Log under one tag, and builds one-line text
 * describing a view, a group's children, a touch action or a window; the top-level functions
 * forward to it.
 */
object AppDebugLogger {
    private const val TAG = "AppDebugLogger"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun describe(view: View?): String = describeView(view)

    fun describeView(view: View?): String {
        if (view == null) return "null"
        return "${view.javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(view))}" +
            "(visibility=${view.visibility}, size=${view.width}x${view.height}, attached=${view.isAttachedToWindow})"
    }

    fun describeChildren(group: ViewGroup?): String {
        if (group == null) return "[]"
        return (0 until group.childCount).joinToString(prefix = "[", postfix = "]") { describeView(group.getChildAt(it)) }
    }

    fun describeAction(event: MotionEvent?): String =
        if (event == null) "null" else MotionEvent.actionToString(event.actionMasked)

    fun describeWindow(window: Window?): String {
        if (window == null) return "null"
        val attributes = window.attributes
        return "Window@${Integer.toHexString(System.identityHashCode(window))}" +
            "(flags=0x${Integer.toHexString(attributes.flags)}, softInputMode=${attributes.softInputMode}, decor=${describeView(window.peekDecorView())})"
    }
}

fun log(msg: String) = AppDebugLogger.log(msg)

fun describeView(view: View?): String = AppDebugLogger.describeView(view)

fun describeAction(event: MotionEvent?): String = AppDebugLogger.describeAction(event)

fun ViewGroup.describeChildren(): String = AppDebugLogger.describeChildren(this)
