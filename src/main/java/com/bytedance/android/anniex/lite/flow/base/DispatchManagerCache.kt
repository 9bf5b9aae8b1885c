/*
 * Process-wide LRU map from sessionId to dispatch manager, with every access synchronized on this
 * object. Managers add themselves when built and remove themselves in clear.
 */
package com.bytedance.android.anniex.lite.flow.base

import android.util.LruCache
import com.bytedance.ies.bullet.service.base.getRetryLimit

/**
 * 调度管理器缓存
 */
internal object DispatchManagerCache {

    /**
     * Must be positive, or the LruCache constructor throws. Eviction only drops the reference and
     * does not call clear.
     */
    private val maxSize = getRetryLimit()
    private val cache = LruCache<String, BaseAnnieXDispatchManager>(maxSize)


    @Synchronized
    fun getDispatchManager(sessionId: String): BaseAnnieXDispatchManager? {
        return cache[sessionId]
    }

    @Synchronized
    fun removeDispatchManager(sessionId: String) {
        cache.remove(sessionId)
    }

    @Synchronized
    fun putDispatchManager(sessionId: String, dispatchManager: BaseAnnieXDispatchManager) {
        cache.put(sessionId, dispatchManager)
    }

}
