/*
 * Holds pre-created views per layout id in two keyed lists: a pending cache filled by addToCache
 * and a ready cache that items enter through moveToReadyCache. Callers take views out with
 * getCachedView or getReadyView, and a view taken this way is removed from its list. Most
 * operations hold the shared read lock plus the monitor of the one list they touch, while moving
 * an item between the caches takes the write lock. Messages scheduled on CacheMessageHandler
 * return through onLoad and onUnload to drop items by cache id. Destruction of a lifecycle host
 * drops every item bound to it, destroys its creator and reports the removal to the monitor.
 */
package com.bytedance.otis.ultimate.inflater.internal.cache

import android.content.Context
import com.bytedance.otis.ultimate.inflater.UltimateInflaterMonitor.CacheRemovalReason
import com.bytedance.otis.ultimate.inflater.compat.lifecycle.LifecycleHost
import com.bytedance.otis.ultimate.inflater.compat.lifecycle.HostObserver
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.InternalConfigHolder
import com.bytedance.otis.ultimate.inflater.internal.isMainThread
import com.bytedance.otis.ultimate.inflater.internal.lifecycle.resolver.LifecycleResolver
import com.bytedance.otis.ultimate.inflater.internal.removeFirstIf
import com.bytedance.otis.ultimate.inflater.internal.removeFirstIfEither
import com.bytedance.otis.ultimate.inflater.internal.removeIfMatched
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read

/**
 * Acts both as the observer registered on lifecycle hosts and as the callback target of its own
 * message handler.
 */
internal object InflaterCache : HostObserver, CacheMessageHandler.Callback {

    private val handler = CacheMessageHandler(this)
    /**
     * Only moveToReadyCache takes the write lock, so the removal from one map and the insertion
     * into the other happen together for every read-lock holder.
     */
    private val lock = ReentrantReadWriteLock()
    private val cacheMap = KeyedListCache()
    private val readyCacheMap = KeyedListCache()

    /**
     * The host is bound first so that onHostDestroy can later find the item by owner. Scheduling
     * and monitor notification happen after the lock and list monitor are released.
     */
    fun addToCache(context: Context, layoutId: Int, creator: ViewCreator, spec: ViewCreator.Factory.CreatingSpec?) {
        val ownerCtx = bindLifecycleOwner(context)
        val cacheItem = lock.read {
            val cacheList = cacheMap.getOrCreate(layoutId)
            synchronized(cacheList) {
                CacheItem.create(layoutId, context, creator, spec, ownerCtx).also { cacheItem ->
                    cacheList.add(cacheItem)
                }
            }
        }
        handler.scheduleLoad(cacheItem)
        InternalConfigHolder.monitor?.onCacheItemAdded(cacheItem.handler)
    }

    fun getCachedView(context: Context, layoutId: Int, spec: ViewCreator.Factory.CreatingSpec): ViewCreator? =
        takeView(cacheMap, context, layoutId, spec)

    /**
     * If no pending item for this layout has a matching creator, the block yields null and nothing
     * is cancelled or scheduled.
     */
    fun moveToReadyCache(layoutId: Int, creator: ViewCreator) {
        lock.runInWriteAndRestore {
            val cacheList = cacheMap.getOrCreate(layoutId)
            synchronized(cacheList) {
                cacheList.removeFirstIf(CreatorMatchPredicate(creator))
                    ?.also { InternalConfigHolder.monitor?.onCacheItemRemoved(it.handler, CacheRemovalReason.MOVE_TO_READY_CACHE) }
            }?.let { cacheItem ->
                val readyList = readyCacheMap.getOrCreate(layoutId)
                synchronized(readyList) { readyList.add(cacheItem) }
                return@runInWriteAndRestore cacheItem
            }
            null
        }?.also { cacheItem ->
            handler.cancel(cacheItem)
            handler.scheduleUnload(cacheItem)
            InternalConfigHolder.monitor?.onReadyCacheItemAdded(cacheItem.handler)
        }
    }

    fun getReadyView(context: Context, layoutId: Int, spec: ViewCreator.Factory.CreatingSpec): ViewCreator? =
        takeView(readyCacheMap, context, layoutId, spec)

    /**
     * Unlike the other removals, this one does not destroy the creator, cancel messages or notify
     * the monitor.
     */
    fun removeFromCaches(layoutId: Int, creator: ViewCreator) {
        lock.read {
            val cacheList = cacheMap.getOrCreate(layoutId)
            synchronized(cacheList) {
                cacheList.removeFirstIf(CreatorMatchPredicate(creator))
            }
            val readyList = readyCacheMap.getOrCreate(layoutId)
            synchronized(readyList) {
                readyList.removeFirstIf(CreatorMatchPredicate(creator))
            }
        }
    }

    private inline fun <R> ReentrantReadWriteLock.runInWriteAndRestore(block: () -> R): R {
        val readLock = readLock()
        // If the thread already holds the write lock, readCount is 0 and the write lock is simply
        // re-entered. A thread holding the read lock twice releases both holds, writes, and then
        // takes both back.
        val readCount = if (writeHoldCount == 0) readHoldCount else 0
        // A read lock held by this thread would block the write lock, so it is released
        // for the duration of the write and reacquired afterwards.
        repeat(readCount, { readLock.unlock() })
        val writeLock = writeLock()
        writeLock.lock()
        try {
            return block()
        } finally {
            // The read holds are restored before the write lock is released, so no other writer
            // can slip in between.
            repeat(readCount, { readLock.lock() })
            writeLock.unlock()
        }
    }

    /**
     * The first matcher also checks orientation and the second does not. A layout id seen for the
     * first time only gets an empty bucket, and the result is null.
     */
    private fun takeView(cache: KeyedListCache, context: Context, layoutId: Int, spec: ViewCreator.Factory.CreatingSpec): ViewCreator? =
        lock.read {
            val cacheList = cache.getOrCreate(layoutId)
            synchronized(cacheList) {
                cacheList.removeFirstIfEither(ContextSpecMatcher(context, spec), ContextSpecMatcher(context, spec, checkOrientation = false))
                    ?.creator
            }
        }

    /**
     * Off the main thread, the observer is added later by a message posted to the front of the
     * queue, but the host is returned right away.
     */
    private fun bindLifecycleOwner(context: Context): LifecycleHost? =
        LifecycleResolver.resolve(context)?.also { ownerCtx ->
            if (isMainThread) ownerCtx.addObserver2(this)
            else handler.postAtFrontOfQueue { ownerCtx.addObserver2(this) }
        }

    override fun onHostDestroy(owner: LifecycleHost) {
        fun runAll(cacheList: MutableList<CacheItem>, action: CacheItem.() -> Unit) {
            // Each removed item has its creator destroyed before the reason-specific monitor
            // callback runs.
            cacheList.removeIfMatched(OwnerMatchPredicate(owner)) { cacheItem ->
                cacheItem.creator.destroy()
                cacheItem.action()
            }
        }
        lock.read {
            for (cacheList in cacheMap.buckets.values) synchronized(cacheList) {
                runAll(cacheList, OwnerDestroyedCallback)
            }
            for (readyCacheList in readyCacheMap.buckets.values) synchronized(readyCacheList) {
                runAll(readyCacheList, OwnerDestroyedReadyCallback)
            }
        }
    }

    /**
     * Removes pending items with this cache id and reports them as expired. No match means no
     * effect.
     */
    override fun onLoad(layoutId: Int, cacheId: String) =
        removeMatching(cacheMap, layoutId, cacheId, ExpiredRemovalCallback)

    override fun onUnload(layoutId: Int, cacheId: String) =
        removeMatching(readyCacheMap, layoutId, cacheId, ExpiredReadyCallback)

    /**
     * getOrCreate leaves an empty bucket behind for a layout id that has no entries.
     */
    private fun removeMatching(cache: KeyedListCache, layoutId: Int, cacheId: String, action: CacheItem.() -> Unit) {
        lock.read {
            val cacheList = cache.getOrCreate(layoutId)
            synchronized(cacheList) {
                cacheList.removeIfMatched(CacheIdMatcher(cacheId)) { cacheItem ->
                    cacheItem.creator.destroy()
                    cacheItem.action()
                }
            }
        }
    }

    /**
     * The four callbacks differ only in which monitor method they call and which removal reason
     * they pass.
     */
    private object OwnerDestroyedCallback : (CacheItem) -> Unit {
        override fun invoke(cacheItem: CacheItem) {
            InternalConfigHolder.monitor?.onCacheItemRemoved(cacheItem.handler, CacheRemovalReason.LIFECYCLE_OWNER_DESTROYED)
        }
    }

    private object OwnerDestroyedReadyCallback : (CacheItem) -> Unit {
        override fun invoke(cacheItem: CacheItem) {
            InternalConfigHolder.monitor?.onReadyCacheItemRemoved(cacheItem.handler, CacheRemovalReason.LIFECYCLE_OWNER_DESTROYED)
        }
    }

    private object ExpiredRemovalCallback : (CacheItem) -> Unit {
        override fun invoke(cacheItem: CacheItem) {
            InternalConfigHolder.monitor?.onCacheItemRemoved(cacheItem.handler, CacheRemovalReason.EXPIRED)
        }
    }

    private object ExpiredReadyCallback : (CacheItem) -> Unit {
        override fun invoke(cacheItem: CacheItem) {
            InternalConfigHolder.monitor?.onReadyCacheItemRemoved(cacheItem.handler, CacheRemovalReason.EXPIRED)
        }
    }
}
