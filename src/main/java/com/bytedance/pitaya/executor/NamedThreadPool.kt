/*
 * Fixed-size pool whose worker threads are named by the prefix plus a running counter. It can also
 * hand out standalone, unstarted threads built with the same settings.
 */
package com.bytedance.pitaya.executor

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadPool(size: Int = 2, namePrefix: String = "") : TaskExecutor {

    private val factory = NamedThreadFactory(namePrefix)
    /**
     * Defaults to 2 workers. With the default empty prefix, workers are named "0", "1" and so on,
     * counting from 0 in each factory.
     */
    private val executor = Executors.newFixedThreadPool(size, factory)

    val prefix = namePrefix

    private class NamedThreadFactory(namePrefix: String) : ThreadFactory {
        private val prefix = namePrefix
        private val counter = AtomicInteger(0)
        private var group: ThreadGroup? = null
        override fun newThread(runnable: Runnable): Thread {
            return buildThread(runnable, "$prefix${counter.getAndIncrement()}")
        }

        fun buildThread(runnable: Runnable, name: String): Thread {
            // A null group leaves the group choice to Thread, and stack size 0 means the platform
            // default. Threads are non-daemon.
            val thread = Thread(group, runnable, name, 0)
            thread.isDaemon = false
            thread.priority = Thread.NORM_PRIORITY
            return thread
        }
    }

    /**
     * The thread is neither started nor run by the pool, and it takes threadName as given, without
     * the counter.
     */
    override fun createThread(threadName: String, runnable: Runnable): Thread? {
        return factory.buildThread(runnable, threadName)
    }

    override fun execute(runnable: Runnable?) {
        if (runnable != null) {
            executor.execute(runnable)
        }
    }

    override fun queueSize(): Int {
        // Counts only tasks waiting for a worker, not ones already running. The cast holds because
        // newFixedThreadPool returns a ThreadPoolExecutor.
        return (executor as ThreadPoolExecutor).queue.size
    }
}
