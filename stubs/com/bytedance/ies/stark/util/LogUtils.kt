// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): the tools' log, written to android.util.Log.
package com.bytedance.ies.stark.util

import android.util.Log

object LogUtils {
    @JvmStatic
    fun i(message: String) {
        Log.i("HyDevTool", message)
    }
}
