/*
 * Exposes a set of process-wide tuning values and switches, such as timeouts, counts, ratios and
 * string sets, read from the flags of the service that ButtonClickEvent.instance.registry returns
 * for CameraStatusEvent. Each public property is backed by a Kotlin lazy delegate that calls its
 * own private provider object. That provider does a fresh registry lookup and pulls one field from
 * the flags. Nothing is resolved until a property is first read. After that, each value stays
 * fixed for the life of the object, so later changes to the registered service or its flags are
 * not seen.
 */
package com.bytedance.android.anniex.scene.config

import com.bytedance.ies.bullet.service.base.CameraStatusEvent
import com.bytedance.ies.bullet.service.base.impl.ButtonClickEvent

// Each value is read once from the registered service's flags, falling back to a default when unavailable.
object SceneConfig {

    /**
     * With the default lazy mode, the first read runs resolve under a lock and caches the result,
     * and concurrent first readers block until it finishes. If resolve throws, nothing is cached
     * and the next read tries again.
     */
    private val asyncEnabled by lazy { AsyncEnabledProvider.resolve() }

    /**
     * Falls back to 60000 ms when no flags are available.
     */
    private val idleTimeoutMillis by lazy { IdleTimeoutProvider.resolve() }

    private val prefetchEnabled by lazy { PrefetchEnabledProvider.resolve() }

    private val retryEnabled by lazy { RetryEnabledProvider.resolve() }

    private val cacheEnabled by lazy { CacheEnabledProvider.resolve() }

    /**
     * Unlike the boolean switches, this lazy value is public and read directly, with no private
     * backing field and forwarding getter.
     */
    val maxRetries by lazy { MaxRetriesProvider.resolve() }
    /**
     * This getter only forwards to the lazy field, so the registry lookup happens on the first
     * call, not when SceneConfig is first touched.
     */
    val isCacheEnabled: Boolean
        get() = cacheEnabled
    val isRetryEnabled: Boolean
        get() = retryEnabled

    val isPrefetchEnabled: Boolean
        get() = prefetchEnabled
    val isAsyncEnabled: Boolean
        get() = asyncEnabled

    /**
     * Resolved on first read like the others, and false when the service or flags are missing.
     */
    private val preloadEnabled by lazy {
        PreloadEnabledProvider.resolve()
    }

    val isPreloadEnabled: Boolean
        get() = preloadEnabled


    private object AsyncEnabledProvider {
        fun resolve(): Boolean {
            // Every provider repeats this lookup on its own, so reading N different properties for
            // the first time performs N separate registry queries.
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            // Safe calls let a missing service or missing flags fall through to the elvis default,
            // so this switch is off unless the flags set it.
            return flags?.asyncEnabled ?: false
        }
    }

    private object IdleTimeoutProvider {
        fun resolve(): Long {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.idleTimeoutMillis ?: 60000L
        }
    }

    private object PrefetchEnabledProvider {
        fun resolve(): Boolean {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.prefetchEnabled ?: false
        }
    }

    private object RetryEnabledProvider {
        fun resolve(): Boolean {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.retryEnabled ?: false
        }
    }

    private object CacheEnabledProvider {
        fun resolve(): Boolean {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.cacheEnabled ?: false
        }
    }

    private object MaxRetriesProvider {
        fun resolve(): Int {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            // When no flags are available, three retries are assumed.
            return flags?.maxRetries ?: 3
        }
    }

    private object PreloadEnabledProvider {
        fun resolve(): Boolean {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.preloadEnabled ?: false
        }
    }

    /**
     * Unlike the other values, this has no fallback: it is null whenever the service or its flags
     * are missing, so callers must handle null.
     */
    val whiteList by lazy { WhiteListProvider.resolve() }

    val blackList by lazy { BlackListProvider.resolve() }

    private object WhiteListProvider {
        fun resolve(): Set<String>? {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            // Returning null rather than an empty set keeps "not configured" distinguishable from
            // "configured as empty".
            return flags?.whiteList
        }
    }

    private object BlackListProvider {
        fun resolve(): Set<String>? {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.blackList
        }
    }

    /**
     * Default 3000 ms. Like every value below, it is fixed after its first read.
     */
    val timeoutMillis by lazy { TimeoutProvider.resolve() }

    val intervalMillis by lazy { IntervalProvider.resolve() }

    val maxCount by lazy { MaxCountProvider.resolve() }

    /**
     * Ratio and threshold both default to 0.7 but come from separate flag fields, so they can
     * differ once flags are present.
     */
    val ratio by lazy { RatioProvider.resolve() }

    val threshold by lazy { ThresholdProvider.resolve() }

    val maxSize by lazy { MaxSizeProvider.resolve() }

    val limit by lazy { LimitProvider.resolve() }

    /**
     * Shares the 1000 default with limit while reading its own flag field.
     */
    val batchSize by lazy { BatchSizeProvider.resolve() }

    val expireMillis by lazy { ExpireProvider.resolve() }

    val capacity by lazy { CapacityProvider.resolve() }

    val poolSize by lazy { PoolSizeProvider.resolve() }

    private object TimeoutProvider {
        fun resolve(): Long {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.timeoutMillis ?: 3000L
        }
    }

    private object IntervalProvider {
        fun resolve(): Long {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.intervalMillis ?: 2000L
        }
    }

    private object MaxCountProvider {
        fun resolve(): Int {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.maxCount ?: 100
        }
    }

    private object RatioProvider {
        fun resolve(): Double {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.ratio ?: 0.7
        }
    }

    private object ThresholdProvider {
        fun resolve(): Double {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.threshold ?: 0.7
        }
    }

    private object MaxSizeProvider {
        fun resolve(): Int {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.maxSize ?: 5
        }
    }

    private object LimitProvider {
        fun resolve(): Int {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.limit ?: 1000
        }
    }

    private object BatchSizeProvider {
        fun resolve(): Int {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            return flags?.batchSize ?: 1000
        }
    }

    private object ExpireProvider {
        fun resolve(): Long {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            // 24 * 30L * 3600 = 2,592,000 seconds, which is 30 days. Times 1000, that gives
            // 2,592,000,000 ms. This exceeds Int.MAX_VALUE (2,147,483,647), so the L suffix is
            // what keeps the product in Long arithmetic and prevents it from overflowing.
            return flags?.expireMillis ?: (1000 * (24 * 30L * 3600))
        }
    }

    private object CapacityProvider {
        fun resolve(): Int {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            // Capacity, maxSize and poolSize each default to 5 independently.
            return flags?.capacity ?: 5
        }
    }

    private object PoolSizeProvider {
        fun resolve(): Int {
            val cameraService = ButtonClickEvent.instance.registry.getService(CameraStatusEvent::class.java)
            val flags = cameraService?.flags
            // Like the other providers, it yields the default whenever no service is registered at
            // the moment of the first read.
            return flags?.poolSize ?: 5
        }
    }
}
