/*
 * Holds a flat set of mutable settings, each read and assigned directly by callers, with no method
 * here that checks or combines them. Every field from enableCrashReporting through isStrictMatch
 * starts as false or null. The later block starts with concrete values, and several flags in it
 * start as true. Nothing here checks ranges or keeps related fields, such as allowedHosts and
 * blockedHosts, consistent with each other.
 */
package com.bytedance.ies.bullet.service.base

import com.bytedance.ies.bullet.service.base.config.ConfigHolder
import com.bytedance.sdk.xbridge.cn.interceptor.BridgeInterceptor

class BulletConfig {
    var enableCrashReporting: Boolean = false
    var allowTextZoom: Boolean = false
    /**
     * Null and an empty set are separate states for this and the other nullable collections, so
     * readers must handle both.
     */
    var blockedHosts: Set<String>? = null
    var allowedHosts: Set<String>? = null
    var excludedPaths: List<String>? = null
    var useIncognitoMode: Boolean = false
    var enableGzipCompression: Boolean = false
    var isLocalFileAccessEnabled: Boolean = false
    var languageCode: String? = null
    var isCrossOrigin: Boolean = false
    var preloadUrls: List<String>? = null
    var enableDynamicConfig: Boolean = false
    var isEnabled: Boolean = false
    var isWarmupEnabled: Boolean = false
    var isStrictMode: Boolean = false
    var isPreloadEnabled: Boolean = false
    var enablePerformanceMonitoring: Boolean = false
    var enablePwaSupport: Boolean = false
    var autoCloseViewTime: Int = 0
    var isLazyInit: Boolean = false
    var isPersistentCache: Boolean = false
    var timeoutUrls: List<String>? = null
    var enableBackgroundSync: Boolean = false
    var ignoredPaths: List<String>? = null
    var enableAnrDetection: Boolean = false
    var loaderConfig: ConfigHolder? = null
    var enableRequestInspection: Boolean = false
    var isLoggingEnabled: Boolean = false
    var isPreconnectEnabled: Boolean = false
    var isMonitorEnabled: Boolean = false
    var enableAutoResume: Boolean = false
    var isSwipeEnabled: Boolean = false
    var cookieNames: Set<String>? = null
    var sensitiveKeys: Set<String>? = null
    var isTransparent: Boolean = false
    var enableCookieStore: Boolean = false
    var isSandboxEnabled: Boolean = false
    var enableJavaScriptBridge: Boolean = false
    var isPrefetchEnabled: Boolean = false
    /**
     * This is the only nullable Boolean in this block, so it has three states: null, true and
     * false.
     */
    var enableMixedContent: Boolean? = null
    var enableBuiltinErrorPage: Boolean = false
    var debugMode: Boolean = false
    var enableHybridMode: Boolean = false
    var isOfflineEnabled: Boolean = false
    var isAutoClose: Boolean = false
    var lowMemoryMode: Boolean = false
    var isPrefetchPageViewEnabled: Boolean = false
    var isStrictMatch: Boolean = false

    /**
     * 2 × 1024 × 1024 = 2,097,152.
     */
    var bufferSize: Int = 1024 * 1024 * 2
    /**
     * The backing object is an ArrayList, but the field is typed as a read-only List, so changing
     * the entries means assigning a new list.
     */
    var whiteListPaths: List<String> = ArrayList()
    var trustedDomains: List<String> = ArrayList()
    var allowThirdPartyCookies: Boolean = true
    var isBridgeEnabled: Boolean = true
    var bannedKeywords: List<String> = emptyList()
    /**
     * Declared as Number, so the default 0 is a boxed Int and readers convert it with toLong() or
     * a similar call.
     */
    var timeoutMillis: Number = 0
    var allowedSchemes: List<String> = emptyList()
    var prefetchUrls: List<String> = emptyList()
    var isGlobalEnabled: Boolean = true
    var priority: Int = 1
    var isFallbackUrlUsed: Boolean = true
    var interceptors: List<BridgeInterceptor> = ArrayList()
    var enableMemoryTracking: Boolean = true
    /**
     * A LinkedHashMap keeps hosts in insertion order when iterated, until the field is reassigned
     * with a different map.
     */
    var headersByHost: Map<String, List<String>> = LinkedHashMap()
    /**
     * Nullable but starts as false, unlike enableMixedContent, which starts as null.
     */
    var enableCaching: Boolean? = false
    var maxThreads: Int = 10
    var offlinePoolSize: Int = 10
    var poolSizeLimit: Int = 10
    var isSslVerificationEnabled: Boolean = true
    var connectTimeoutMills: Long = 200L
    var readTimeoutMillis: Long = 10000L
    var sleepTimeMs: Long = 1500L
    var expireTimeMs: Long = 500L
    var designWidth: Float = 360.0f
    var scaleFactor: Float = 0.9f
    var cacheMaxAge: Long = 500L
    var idleTimeoutMs: Long = 500L
    /**
     * 1000 × 60 = 60,000 ms, the same value as pollIntervalMs.
     */
    var staleMillis: Long = 1000L * 60L
    var pollIntervalMs: Long = 60000L
    var maxRetryCount: Int = 3
    var timeoutMs: Long = 3000L
    var requestTimeoutMs: Long = 2000L
    var batchSize: Int = 100
    var ratio: Double = 0.7
    var threshold: Double = 0.7
    var maxSessions: Int = 5
    var minWidth: Int = 1000
    var minHeight: Int = 1000
    /**
     * All factors are Long: 1000 × 60 × 60 × 24 × 30 = 2,592,000,000, which is above
     * Int.MAX_VALUE, so Int arithmetic would overflow.
     */
    var cacheDurationMs: Long = 1000L * 60L * 60L * 24L * 30L // 30 days
    var prewarmLimit: Int = 5
    var pageLimit: Int = 5
    var tabLimit: Int = 5
    var warmupCount: Int = 5
    var enableAppInstall: Boolean = true
    var isCacheEnabled: Boolean = true
}
