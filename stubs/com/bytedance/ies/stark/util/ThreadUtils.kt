// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): the tools' thread pools (one single-thread, one IO) and posting to the main thread.
package com.bytedance.ies.stark.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtils {
    private val singleExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    private val ioExecutor: ExecutorService by lazy { Executors.newCachedThreadPool() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun getSinglePool(): ExecutorService = singleExecutor

    fun getIoPool(): ExecutorService = ioExecutor

    fun runOnUiThread(runnable: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable() else mainHandler.post(runnable)
    }
}
