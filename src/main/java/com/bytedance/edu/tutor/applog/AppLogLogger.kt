package com.bytedance.edu.tutor.applog

import com.bytedance.common.utility.Logger
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.DebugUtil

/**
 * The app's log writer for the shared Logger: debug logging is on in a debuggable build.
 */
class AppLogLogger : Logger.LogWriter {
    override fun isDebug(): Boolean = DebugUtil.isDebug(AppContext.getContext())
}
