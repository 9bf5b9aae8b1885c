/*
 * Collects the options of one resource request: scene, fetcher order, cache and network switches,
 * headers and a concurrent extras map, most as plain mutable fields. The preloadFrom and
 * injectedUa properties have no fields of their own; they read and write fixed keys in extras. The
 * copy constructor carries every field into a new instance and marks it copied. It shares the list
 * and set references but fills fresh headers and extras maps.
 */
package com.bytedance.forest.model

import android.webkit.WebResourceRequest
import com.bytedance.forest.pollyfill.NetWorker
import java.util.concurrent.ConcurrentHashMap

/**
 * Request params, including the fetcher list.
 */
open class RequestParams(
        var scene: Scene = Scene.OTHER) {

    /**
     * Starts as the list from FetcherTypeDefaults; copies share this same list reference.
     */
    var fetcherTypes: List<FetcherType> = FetcherTypeDefaults.defaultFetcherTypes()
    var bundle: String = ""
    var sourceUrl: String? = null
    var useCache = true
    var channel = ""
    var cacheKey: String? = null
    var userAgent: String? = null
    var fallbackUrls: List<String>? = null
    var disableMemory = false
    var disableDisk = false
    var forceRefresh = false
    var offline = false
    var excludedFetchers: List<String>? = null
    var forceCache = false
    var prefetch = false
    var preload = false
    var streaming = false
    var gzip = false
    var silent = false
    var retry = false
    var cdnFirst = false
    var priority = 0
    /**
     * syncLoad, forceOnline and localOnly are tri-state: null stays distinct from false and is
     * copied unchanged.
     */
    var syncLoad: Boolean? = null
    var forceOnline: Boolean? = null
    var localOnly: Boolean? = null
    var useSandbox = false
    var validate = false
    var webRequest: WebResourceRequest? = null
    var netWorker: NetWorker? = null
    var preferLocal = false
    var timeoutMs = 0
    var skipMonitor = false
    var copied = false
    var excludedDomains: Set<String>? = null
    var noDowngrade = false

    /**
     * Created on first access; ConcurrentHashMap rejects null keys and values, so writers must
     * never pass null.
     */
    val extras: MutableMap<String, Any> by lazy { ConcurrentHashMap<String, Any>() }

    /**
     * An insertion-ordered map that is not synchronized, unlike extras.
     */
    val headers = mutableMapOf<String, String>()

    var preloadFrom: String?
        get() = extras["x-forest-preload-from"] as? String
        set(value) {
            // A null value is stored as "", so after preloadFrom = null the getter returns "", not
            // null.
            extras.put("x-forest-preload-from", value ?: "")
        }

    var injectedUa: String?
        get() = extras["x-forest-injected-ua"] as? String
        set(value) {
            // Same null-to-"" rule as preloadFrom: setting null reads back as "".
            extras.put("x-forest-injected-ua", value ?: "")
        }

    /**
     * Copies all params of [origin]; [copied] marks the new instance as a copy.
     */
    constructor(origin: RequestParams, copied: Boolean) : this(origin.scene) {
        fetcherTypes = origin.fetcherTypes
        bundle = origin.bundle
        sourceUrl = origin.sourceUrl
        userAgent = origin.userAgent
        fallbackUrls = origin.fallbackUrls
        disableMemory = origin.disableMemory
        disableDisk = origin.disableDisk
        forceRefresh = origin.forceRefresh
        offline = origin.offline
        excludedFetchers = origin.excludedFetchers
        forceCache = origin.forceCache
        useCache = origin.useCache
        prefetch = origin.prefetch
        preload = origin.preload
        streaming = origin.streaming
        gzip = origin.gzip
        silent = origin.silent
        retry = origin.retry
        cdnFirst = origin.cdnFirst
        priority = origin.priority
        syncLoad = origin.syncLoad
        forceOnline = origin.forceOnline
        localOnly = origin.localOnly
        channel = origin.channel
        cacheKey = origin.cacheKey
        // putAll builds a separate map, so later extras edits on either instance do not reach the
        // other, though the values themselves are shared.
        extras.putAll(origin.extras)
        useSandbox = origin.useSandbox
        validate = origin.validate
        webRequest = origin.webRequest
        netWorker = origin.netWorker
        preferLocal = origin.preferLocal
        timeoutMs = origin.timeoutMs
        skipMonitor = origin.skipMonitor
        this.copied = copied
        // Headers are likewise copied into this instance's own map, while excludedDomains below
        // shares the origin's set.
        headers.putAll(origin.headers)
        excludedDomains = origin.excludedDomains
        noDowngrade = origin.noDowngrade
    }
}
