// Stand-in for the maker's foundation utilities (com.bytedance.foundation.thread.ui): gives the app's main thread.
package com.bytedance.foundation.thread.ui

import android.os.Looper

object MainThreadProvider {
    @JvmStatic
    fun mainThread(): Thread = Looper.getMainLooper().thread
}
