/*
 * Creates plain threads named with one shared prefix plus a running number that each factory
 * instance keeps for itself.
 */
package com.bytedance.ies.bullet.prefetch

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class NamedThreadFactory internal constructor(name: String) : ThreadFactory {
    private val threadNumber = AtomicInteger()

    @JvmField
    val threadName = name

    override fun newThread(r: Runnable): Thread {
        // incrementAndGet returns 1 on the first call, so prefix p yields p-1, then p-2, unique
        // even across concurrent calls.
        val name = threadName + "-" + threadNumber.incrementAndGet()
        return Thread(r, name)
    }
}
