/*
 * Reads the debuggable flag from the application info; a null context counts as not debuggable.
 */
package com.bytedance.edu.tutor.tools

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugUtil {
    /** True for a debuggable build. */
    @JvmStatic
    fun isDebug(context: Context?): Boolean =
        context != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
