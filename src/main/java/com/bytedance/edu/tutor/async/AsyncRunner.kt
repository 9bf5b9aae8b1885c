package com.bytedance.edu.tutor.async

import android.util.Log

/**
 * Runs a block on the calling thread and keeps an exception in it from leaving the caller: the
 * exception is logged and the block's remaining work is skipped.
 */
object AsyncRunner {
    private const val TAG = "AsyncRunner"

    fun execute(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Log.e(TAG, "execute failed", e)
        }
    }

    fun run(block: () -> Unit) = execute(block)

    fun runAsync(block: () -> Unit) = execute(block)
}
