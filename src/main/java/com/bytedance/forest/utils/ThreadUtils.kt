/*
 * Routes work to one of several execution contexts: inline on the calling thread, a priority
 * queue, the shared AsyncTask thread pool, or one of two dedicated handler threads. Each handler
 * thread is created and started lazily on first use, with its factory object acting as the lazy
 * initializer. A main-thread check picks between inline and deferred execution, and
 * executeWithPriority and executeIfOnMainThread make opposite choices.
 */
package com.bytedance.forest.utils

import android.os.AsyncTask
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

object ThreadUtils {

    enum class Priority {

        HIGH, NORMAL
    }

    private val priorityQueue: PriorityTaskQueue = PriorityTaskQueue()
    /**
     * The single-argument lazy is synchronized, so concurrent first posts still create only one
     * handler thread.
     */
    private val forestHandler: Handler by lazy(ForestHandlerThreadFactory)
    private val forestReportHandler: Handler by lazy(ForestReportThreadFactory)

    /**
     * Priority has no effect on the main thread, where the task runs inline instead of being
     * queued.
     */
    fun execute(runnable: Runnable) {
        executeWithPriority(runnable, Priority.NORMAL)
    }

    // Runs inline on the main thread; otherwise hands the task to the priority queue.
    fun executeWithPriority(runnable: Runnable, priority: Priority) {
        if (isMainThread()) {
            runnable.run()
        } else {
            priorityQueue.enqueue(runnable, priority)
        }
    }

    fun postToHandler(runnable: Runnable) {
        getHandler().post(runnable)
    }

    fun postToReportHandler(runnable: Runnable) {
        getReportHandler().post(runnable)
    }

    fun postToHandlerDelayed(runnable: Runnable, delay: Long) {
        getHandler().postDelayed(runnable, delay)
    }

    private fun getHandler() = forestHandler

    private fun getReportHandler() = forestReportHandler

    // Moves work off the main thread; on any other thread it runs inline.
    fun executeIfOnMainThread(runnable: Runnable) {
        if (isMainThread()) {
            executeInThreadPool(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * Compares thread identity, so it works on threads that have no Looper of their own.
     */
    fun isMainThread(): Boolean = Thread.currentThread() == Looper.getMainLooper().thread

    private fun executeInThreadPool(runnable: Runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable)
    }

    fun executeTaskAsync(task: () -> Unit) {
        executeInThreadPool(RunnableTask(task))
    }

    /**
     * Wraps a Kotlin lambda so the executor can run it.
     */
    private class RunnableTask(val task: () -> Unit) : Runnable {
        override fun run() {
            task.invoke()
        }
    }

    private object ForestHandlerThreadFactory : () -> Handler {
        override fun invoke(): Handler {
            val handlerThread = HandlerThread("forest_handler_thread")
            // start() must come first, because looper returns null for a thread that was never
            // started.
            handlerThread.start()
            return Handler(handlerThread.looper)
        }
    }

    private object ForestReportThreadFactory : () -> Handler {
        override fun invoke(): Handler {
            val reportThread = HandlerThread("forest_report_thread")
            reportThread.start()
            return Handler(reportThread.looper)
        }
    }
}
