package com.bytedance.otis.ultimate.inflater.internal.dispatch.executor

import android.os.Process
import java.util.concurrent.Executor

/**
 * 带优先级的执行器包装器
 *
 * 在任务执行前设置线程优先级，执行后恢复原优先级。
 *
 * @param delegate 底层执行器
 * @param priority 线程优先级
 */
class PriorityExecutor(
    private val delegate: Executor,
    private val priority: Int
) : Executor {

    override fun execute(command: Runnable) {
        delegate.execute(Runnable {
            runWithPriority(command)
        })
    }

    fun runWithPriority(runnable: Runnable) {
        val tid = Process.myTid()
        // Holds the priority to restore. It is null when the priority was already correct or when
        // reading or setting it failed; the task then runs unchanged.
        val originalPriority: Int? = try {
            val old = Process.getThreadPriority(tid)
            if (old != priority) {
                Process.setThreadPriority(tid, priority)
                old
            } else null
        } catch (e: Throwable) {
            null
        }
        if (originalPriority == null) {
            runnable.run()
        } else {
            try {
                runnable.run()
            } finally {
                // Restore failures are ignored so they cannot replace an exception thrown by the
                // task.
                try {
                    Process.setThreadPriority(tid, originalPriority)
                } catch (e: Throwable) {
                }
            }
        }
    }

    companion object {
        /** The most urgent thread priority a caller may ask for. */
        const val MIN_PRIORITY = Process.THREAD_PRIORITY_URGENT_AUDIO

        /** The least urgent thread priority a caller may ask for. */
        const val MAX_PRIORITY = Process.THREAD_PRIORITY_LOWEST
    }
}
