/*
 * Immutable settings for the inflater, built through Builder. The setters record the executor,
 * monitor and keep-alive times. build() then resolves the defaults and freezes the lifecycle
 * factory list. If no executor was set, the executor falls back to one lazily created thread pool
 * shared by every config, and it is wrapped in PriorityExecutor whenever a thread priority is
 * present. The stored context is the application context of the one given to Builder, never that
 * context itself.
 */
package com.bytedance.otis.ultimate.inflater

import android.content.Context
import androidx.annotation.IntRange
import com.bytedance.otis.ultimate.inflater.compat.lifecycle.LifecycleHost
import com.bytedance.otis.ultimate.inflater.internal.dispatch.executor.PriorityExecutor
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class InflaterConfig private constructor(
        @JvmField internal val context: Context,
        @JvmField internal val poolSize: Int,
        @JvmField internal val executor: Executor,
        @JvmField internal val monitor: UltimateInflaterMonitor?,
        @JvmField internal val pendingCacheKeepAliveTime: Long,
        @JvmField internal val readyCacheKeepAliveTime: Long,
        @JvmField internal val lifecycleOwnerFactories: List<LifecycleHost.Factory>) {

    /**
     * Builder for [InflaterConfig]
     */
    class Builder(private val context: Context) {
        /**
         * Inside run the receiver is the given context, so this reads that context's own
         * applicationContext. It throws IllegalStateException when that is null, and since build()
         * reads it, build() fails in that case.
         */
        private val applicationContext: Context
            get() {
                context.run {
                    return applicationContext ?: throw  IllegalStateException(
                            "Cannot get application context from context : $context")
                }
            }

        private var executor: Executor? = null

        /**
         * When this is non-null, build() wraps the chosen executor in PriorityExecutor with this
         * value. The annotation bounds it to PriorityExecutor's priority range.
         */
        @Suppress("unused")
        @IntRange(from = PriorityExecutor.MIN_PRIORITY.toLong(), to = PriorityExecutor.MAX_PRIORITY.toLong())
        private var threadPriority: Int? = null

        /**
         * Passed unchanged into the config and defaults to 0.
         */
        private var poolSize: Int = 0
        private var monitor: UltimateInflaterMonitor? = null

        /**
         * Both keep-alive times are held in milliseconds and default to 60000 ms, which is one
         * minute.
         */
        private var pendingCacheKeepAliveTime: Long = 60000L
        private var readyCacheKeepAliveTime: Long = 60000L

        /**
         * build() hands this list to the config wrapped by Collections.unmodifiableList, so the
         * config cannot change it.
         */
        private val lifecycleOwnerFactories = mutableListOf<LifecycleHost.Factory>()

        /**
         * Sets an executor for executing inflation or preload task.
         * Note: Should be a thread pool more efficient with CPU.
         */
        @Suppress("unused")
        fun setExecutor(executor: Executor): Builder {
            this.executor = executor
            return this
        }

        /**
         * Sets a monitor for monitoring UltimateInflater events.
         */
        @Suppress("unused")
        fun setMonitor(monitor: UltimateInflaterMonitor): Builder {
            this.monitor = monitor
            return this
        }

        /**
         * Set cache time that timeout of pending cache.
         */
        @Suppress("unused")
        fun setPendingCacheKeepAliveTime(timeout: Long, unit: TimeUnit): Builder {
            // Converting first makes the check unit-independent: 2 SECONDS becomes 2000 and is
            // accepted, 0 is accepted, and any negative amount throws. toMillis saturates on
            // overflow instead of wrapping to a negative value.
            val cacheKeepAliveTime = unit.toMillis(timeout)
            if (cacheKeepAliveTime < 0) {
                throw IllegalStateException("pendingCacheKeepAliveTime < 0.")
            } else {
                pendingCacheKeepAliveTime = cacheKeepAliveTime
            }
            return this
        }

        /**
         * Set cache time that timeout of ready cache.
         */
        @Suppress("unused")
        fun setReadyCacheKeepAliveTime(timeout: Long, unit: TimeUnit): Builder {
            // Same conversion and check as the pending time: 500 MICROSECONDS truncates to 0 ms
            // and is accepted.
            val cacheKeepAliveTime = unit.toMillis(timeout)
            if (cacheKeepAliveTime < 0) {
                throw IllegalStateException("readyCacheKeepAliveTime < 0.")
            } else {
                readyCacheKeepAliveTime = cacheKeepAliveTime
            }
            return this
        }

        fun build(): InflaterConfig {
            // An explicitly set executor takes precedence. Otherwise the shared default pool is
            // used.
            val e0 = this.executor ?: defaultExecutor
            val executor = threadPriority?.let { PriorityExecutor(e0, it) } ?: e0
            return InflaterConfig(
                    applicationContext,
                    poolSize,
                    executor,
                    monitor,
                    pendingCacheKeepAliveTime,
                    readyCacheKeepAliveTime,
                    Collections.unmodifiableList(lifecycleOwnerFactories))
        }

        companion object {
            /**
             * Lazy, so the pool is created on the first build() that needs it and then reused by
             * every later config without its own executor.
             */
            private val defaultExecutor: Executor by lazy {
                // Leaves one processor free but never goes below one thread: 8 processors give 7
                // threads, and 1 processor gives 1.
                val corePoolSize = Math.max(Runtime.getRuntime().availableProcessors() - 1, 1)
                val keepAliveTime: Long = 10
                // Tasks beyond the busy threads wait in an unbounded queue until a thread is free.
                val executor = ThreadPoolExecutor(
                        corePoolSize,
                        corePoolSize,
                        keepAliveTime, TimeUnit.SECONDS,
                        LinkedBlockingQueue()
                )
                // Lets even core threads exit after 10 idle seconds, so an idle pool shrinks to
                // zero threads and restarts them on demand.
                executor.allowCoreThreadTimeOut(true)
                executor
            }
        }

    }
}
