/*
 * Creates non-daemon threads named after a pool, each of which lowers itself to Android's
 * background priority when it starts running.
 */
package com.valreria.audio.helper

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(poolName: String) : ThreadFactory {
    private val threadGroup: ThreadGroup by lazy {
        val securityManager: SecurityManager? = System.getSecurityManager()
        securityManager?.threadGroup ?: Thread.currentThread().threadGroup
    }
    /**
     * Each factory instance takes the next pool number, so two factories built with "pool" get the
     * prefixes "pool-1-" and "pool-2-".
     */
    private val namePrefix: String = "$poolName-" + poolNumber.getAndIncrement() + "-"

    override fun newThread(r: Runnable?): Thread {
        // A null runnable becomes a no-op. PriorityRunnable applies the priority inside run
        // because Process.setThreadPriority changes the calling thread.
        val runner = PriorityRunnable(r ?: Runnable { }, Process.THREAD_PRIORITY_BACKGROUND)

        // threadNumber lives in the companion, so numbering is shared by all factories. If three
        // threads were created before, the second factory's first thread is "pool-2-4".
        val newThread = Thread(threadGroup, runner, namePrefix + threadNumber.getAndIncrement(), 0)

        if (newThread.isDaemon) {
            newThread.isDaemon = false
        }

        // Java priority 5 is Thread.NORM_PRIORITY. The Android priority is applied separately by
        // PriorityRunnable.
        val priority = 5
        if (newThread.priority != priority) {
            newThread.priority = priority
        }
        return newThread
    }

    private class PriorityRunnable(@JvmField val r: Runnable,
                                   @JvmField val priority: Int) : Runnable {
        override fun run() {
            Process.setThreadPriority(priority);
            r.run()
        }
    }

    companion object {
        private val poolNumber = AtomicInteger(1)
        private val threadNumber = AtomicInteger(1)
    }
}
