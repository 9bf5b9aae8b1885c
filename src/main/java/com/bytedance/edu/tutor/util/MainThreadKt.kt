/*
 * Posts work to the main thread through one shared Handler, and adds a get-or-create lookup for
 * SparseArrayCompat.
 */
package com.bytedance.edu.tutor.util

import android.os.Handler
import android.os.Looper
import androidx.collection.SparseArrayCompat

val mainHandler: Handler = Handler(Looper.getMainLooper())

/**
 * A stored null counts as absent, so the supplier runs again and its value replaces the null.
 */
inline fun <T> SparseArrayCompat<T?>.getOrPut(key: Int, supplier: () -> T): T = this.get(key) ?: supplier().also {
    this.put(key, it)
}

fun postDelayedOnMain(delay: Long, runnable: Runnable) {
    // A delay of zero or less still goes through the message queue, so the work never runs
    // synchronously, even when called on the main thread.
    if (delay > 0L) {
        mainHandler.postDelayed(runnable, delay)
    } else {
        mainHandler.post(runnable)
    }
}

fun postBlockOnMain(delay: Long = 0, block: () -> Unit) {
    if (delay > 0L) {
        mainHandler.postDelayed({
            block()
        }, delay)
    } else {
        mainHandler.post {
            block()
        }
    }
}
