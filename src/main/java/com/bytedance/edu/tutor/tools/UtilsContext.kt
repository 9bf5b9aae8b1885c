package com.bytedance.edu.tutor.tools

import android.app.Application
import android.content.Context

/**
 * The application and its context for code outside a screen; both come from [AppContextHolder].
 */
object UtilsContext {
    @JvmStatic
    fun context(): Context = AppContextHolder.getContext()

    @JvmStatic
    fun application(): Application = AppContextHolder.getApplication()
}
