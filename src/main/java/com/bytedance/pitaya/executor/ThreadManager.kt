/*
 * Process-wide dispatcher over three thread pools and a set of named looper threads, each reached
 * through an Android Handler. getOrCreateHandler starts a looper thread once per name. It then
 * blocks until that thread has stored its Handler and signalled lock. postToLooperThread always
 * uses the thread named "".
 */
package com.bytedance.pitaya.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

object ThreadManager : Executor {

    private var tertiaryExecutor: TaskExecutor? = null

    private class LooperRunnable(private val threadName: String) : Runnable {
        override fun run() {
            // The Handler is published and waiters are woken under lock, so getOrCreateHandler
            // cannot miss the notification between its map check and its wait().
            synchronized(lock) {
                if (handlers[threadName] == null) {
                    Looper.prepare()
                    val handler = Handler(Looper.myLooper()!!)
                    handlers[threadName] = handler
                    lock.notifyAll()
                }
            }
            if (handlers[threadName] != null) {
                Looper.loop()
            }
        }
    }

    /**
     * executor replaces the default pool only when it is non-null. The tertiary pool is rebuilt
     * with size threads on every call, and until the first call executeOnTertiary drops its task.
     */
    fun setExecutors(executor: TaskExecutor?, size: Int) {
        if (executor != null) {
            defaultExecutor = executor
        }
        tertiaryExecutor = NamedThreadPool(size)
    }

    override fun execute(runnable: Runnable) {
        defaultExecutor.execute(runnable)
    }

    fun executeOnSecondary(runnable: Runnable) {
        secondaryExecutor.execute(runnable)
    }

    fun executeOnTertiary(runnable: Runnable) {
        tertiaryExecutor?.execute(runnable)
    }

    fun postToLooperThread(block: Runnable) {
        lastHandler = getOrCreateHandler("")
        lastHandler?.post(block)
    }

    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun getQueueSize(): Int {
        return defaultExecutor.queueSize()
    }

    fun getOrCreateHandler(threadName: String): Handler {
        // Fast path that takes no lock once the Handler exists.
        if (handlers[threadName] != null) {
            return handlers[threadName]!!
        }
        synchronized(threads) {
            // Checked under the threads lock, so concurrent callers for one name start only one
            // thread.
            if (threads[threadName] == null) {
                val thread = defaultExecutor.createThread(threadName, LooperRunnable(threadName))
                threads[threadName] = thread
                threads[threadName]?.start()
            }
        }
        synchronized(lock) {
            // Loops rather than waiting once, because wait() may return before this name's Handler
            // exists, for example when another name's thread calls notifyAll.
            while (handlers[threadName] == null) {
                lock.wait()
            }
        }
        return handlers[threadName]!!
    }

    /**
     * Used until setExecutors is called: two workers for execute and three for executeOnSecondary.
     */
    private var defaultExecutor: TaskExecutor = NamedThreadPool()
    private var secondaryExecutor: TaskExecutor = NamedThreadPool(3, "")
    private val lock = java.lang.Object()
    private val handlers = ConcurrentHashMap<String, Handler>()
    private val threads = ConcurrentHashMap<String, Thread?>()
    private var lastHandler: Handler? = null
}
