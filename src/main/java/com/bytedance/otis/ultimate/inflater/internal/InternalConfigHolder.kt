/*
 * A process-wide holder that exposes fields of a single InflaterConfig under internal names.
 * setConfig must run before any getter, because reading the uninitialized lateinit config throws
 * UninitializedPropertyAccessException.
 */
package com.bytedance.otis.ultimate.inflater.internal

import com.bytedance.otis.ultimate.inflater.InflaterConfig
import com.bytedance.otis.ultimate.inflater.compat.lifecycle.LifecycleHost

internal object InternalConfigHolder {
    private lateinit var config: InflaterConfig

    val context
        get() = config.context

    val maxThreads
        get() = config.poolSize

    val executor
        get() = config.executor

    val monitor
        get() = config.monitor

    val timeoutMillis
        get() = config.pendingCacheKeepAliveTime

    val intervalMillis
        get() = config.readyCacheKeepAliveTime

    val lifecycleFactories: List<LifecycleHost.Factory>
        get() = config.lifecycleOwnerFactories

    /**
     * A later call replaces the config; getters read it on every access, so they return the new
     * values.
     */
    fun setConfig(config: InflaterConfig) {
        this.config = config
    }
}
