/*
 * Hands one value to callback at most once, either after the delay posted on the main-thread
 * Handler at construction or sooner through deliver, which drops that post.
 */
package com.bytedance.edu.tutor.rtc.a

import android.os.Handler
import android.os.Looper

class DelayedCallback<T >(
    private val callback: (T) -> Unit,
    delayMillis: Long,
    private val value: T
) {
    private var delivered = false
    private val handler = Handler(Looper.getMainLooper())

    private val runnable = Runnable { deliver(value) }

    init {
        handler.postDelayed(runnable, delayMillis)
    }

    /**
     * 立即传递回调值（若未传递）
     */
    fun deliver(item: T) {
        if (!delivered) {
            delivered = true
            // 防止重复传递
            handler.removeCallbacks(runnable)
            callback(item)
        }
    }

    /**
     * 取消所有待处理的回调
     */
    fun cancel() {
        // Drops the pending post but leaves delivered false, so a later deliver call still runs
        // callback.
        handler.removeCallbacksAndMessages(null)
    }
}
