// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.cache): reports the cache's entries coming and going to the app's monitor.
package com.bytedance.otis.ultimate.inflater.internal.cache

import com.bytedance.otis.ultimate.inflater.CacheInfo
import com.bytedance.otis.ultimate.inflater.UltimateInflaterMonitor
import com.bytedance.otis.ultimate.inflater.UltimateInflaterMonitor.CacheRemovalReason
import layoutcache.LayoutCache

private val CacheInfo.layoutCache get() = LayoutCache(layoutId, layoutName)

/** An entry entered the creating cache. */
internal fun UltimateInflaterMonitor.onCacheItemAdded(info: CacheInfo) = onCacheCreated(info.layoutCache)

/** An entry left the creating cache. */
internal fun UltimateInflaterMonitor.onCacheItemRemoved(info: CacheInfo, reason: CacheRemovalReason) =
    onCacheReleased(info.layoutCache, reason)

/** An entry's view is made and it waits in the ready cache; this monitor has no event for that (its leaving the creating cache is reported as MOVE_TO_READY_CACHE). */
@Suppress("UNUSED_PARAMETER")
internal fun UltimateInflaterMonitor.onReadyCacheItemAdded(info: CacheInfo) = Unit

/** An entry left the ready cache without being handed out. */
internal fun UltimateInflaterMonitor.onReadyCacheItemRemoved(info: CacheInfo, reason: CacheRemovalReason) =
    onCacheEvicted(info.layoutCache, reason)
