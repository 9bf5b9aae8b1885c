// Stand-in for the web view kit's debug switch (com.bytedance.lynx.webview.util.DebugFlags): a build is in debug mode when the app is debuggable.
package com.bytedance.lynx.webview.util

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugFlags {
    @JvmStatic
    fun isDebugMode(context: Context?): Boolean =
        context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** The same as [isDebugMode], under the name the reply request uses. */
    @JvmStatic
    fun isDebug(context: Context?): Boolean = isDebugMode(context)
}
