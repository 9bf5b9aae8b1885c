package com.bytedance.ies.bullet.service.base

import org.json.JSONObject

/**
 * Receives cache callbacks: a hit or miss with a CacheEvent, a result that compares an old and a
 * new CacheItem, and a generic event with optional JSON extras.
 */
interface CacheListener {
    fun onCacheHit(event: CacheEvent)

    fun onCacheMiss(event: CacheEvent)

    fun onCacheResult(
        success: Boolean,
        lastUrl: String?,
        oldItem: CacheItem,
        newItem: CacheItem,
    )

    fun onCacheEvent(event: CacheEvent, extra: JSONObject?)
}
