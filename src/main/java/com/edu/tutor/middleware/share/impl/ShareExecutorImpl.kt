/*
 * Offers two ways to run tasks. One is a fixed pool of five threads with an unbounded queue, for
 * concurrent work. The other is a single-thread executor that runs tasks one at a time in
 * submission order. Null runnables are dropped.
 */
package com.edu.tutor.middleware.share.impl

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ShareExecutorImpl : com.bytedance.ug.sdk.share.api.b.b_2 {

    private val threadPool: ExecutorService =
        ThreadPoolExecutor(5, 5, 0, TimeUnit.MICROSECONDS, LinkedBlockingQueue())

    override fun a(runnable: Runnable?) {
        runnable?.let {
            threadPool.execute(it)
        }
    }

    private val singleThreadPool: ExecutorService =
        Executors.newSingleThreadExecutor()

    override fun b(runnable: Runnable?) {
        runnable?.let {
            singleThreadPool.execute(it)
        }
    }
}
