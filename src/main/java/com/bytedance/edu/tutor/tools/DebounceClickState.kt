package com.bytedance.edu.tutor.tools

import android.os.Handler
import android.os.Looper

/**
 * The debounce window that every [DebounceClickListener] shares: while [enabled] is false, clicks
 * are dropped; [resetRunnable] opens the window again.
 */
object DebounceClickState {
    @JvmField
    var enabled = true

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val resetRunnable = Runnable { enabled = true }
}
