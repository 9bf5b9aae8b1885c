/*
 * Runs audio work on a shared thread pool and schedules callbacks on the main looper. The pool is
 * built on the first execute through lazy with AudioExecutorsLazy, which calls back into
 * createThreadPool. Its threads come from NamedThreadFactory, waiting tasks sit in taskQueue, and
 * rejected tasks go to a fresh cached pool.
 */
package com.valreria.audio.helper

import android.os.Handler
import android.os.Looper
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

object AudioExecutors {
    /**
     * Kotlin's default lazy is synchronized, so racing first calls still build a single pool.
     */
    private val lazyExecutor: Lazy<ExecutorService> = lazy(AudioExecutorsLazy.instance)

    private val ioExecutor: ExecutorService
        get() = lazyExecutor.value

    private val taskQueue: BlockingQueue<Runnable> = LinkedBlockingQueue()
    private val threadFactory = NamedThreadFactory("AudioThreads")

    private val rejectedHandler = RejectedExecutionHandler { runnable, threadPoolExecutor ->
        Executors.newCachedThreadPool().execute(runnable)
    }

    val mainHandler : Handler = Handler(Looper.getMainLooper())

    fun createThreadPool(): ExecutorService {
        val processors = Runtime.getRuntime().availableProcessors()
            .let { if (it <= 0) 1 else it }

        // Sizes scale with cores. With 8 processors, maxPoolSize is min(7, 6) = 6, corePoolSize is
        // max(2, 6) * 2 = 12 and maximumPoolSize is 25. With 1 processor they are 0, 4 and 9.
        val maxPoolSize = min((processors - 1), MAX_THREAD_COUNT)
        val corePoolSize = max(MIN_THREAD_COUNT, maxPoolSize) * 2
        val maximumPoolSize = corePoolSize * 2 + 1
        return ThreadPoolExecutor(
            corePoolSize,
            maximumPoolSize,
            SCHEDULE_EXPIRE.toLong(),
            TimeUnit.SECONDS,
            taskQueue,
            threadFactory,
            rejectedHandler
        )
    }

    fun execute(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        // A null runnable is ignored. submit keeps exceptions thrown by the runnable in the
        // discarded Future instead of letting them escape.
        ioExecutor.submit(runnable)
    }
    /**
     * A positive delay runs method on the main thread later. Zero or less runs it at once on the
     * caller's thread.
     */
    fun postDelayed(timeMills:Long, method: (() -> Unit)){
        if (timeMills > 0) {
            mainHandler.postDelayed({
                method()
            },timeMills)
            return
        }
        method()
    }
    private class NamedThreadFactory(factoryTag: String) : ThreadFactory {
        private var group: ThreadGroup?
        private val namePrefix: String
        private val groupThreadNumber: AtomicInteger = AtomicInteger(1)

        init {
            val securityManager = System.getSecurityManager()
            if (securityManager != null) {
                group = securityManager.threadGroup
            } else {
                group = Thread.currentThread().threadGroup
            }
            namePrefix = "$factoryTag-${threadNumber.getAndIncrement()}-Thread-"
        }

        override fun newThread(runnable: Runnable): Thread {
            val currentName = namePrefix + groupThreadNumber.getAndIncrement()
            // Stack size 0 keeps the platform default. The new thread is then made non-daemon with
            // normal priority, whatever it inherited.
            val th = Thread(group, runnable, currentName, 0)
            if (th.isDaemon) {
                th.isDaemon = false
            }
            if (th.priority != Thread.NORM_PRIORITY) {
                th.priority = Thread.NORM_PRIORITY
            }
            return th
        }

        companion object {
            // Shared across factories so each one gets its own number in the thread names
            private val threadNumber: AtomicInteger = AtomicInteger(1)
        }
    }

    private const val MAX_THREAD_COUNT = 6
    private const val MIN_THREAD_COUNT = 2
    private const val SCHEDULE_EXPIRE = 30
}
