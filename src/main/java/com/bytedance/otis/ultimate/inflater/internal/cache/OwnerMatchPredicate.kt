/*
 * Predicate that holds only for CacheItems created with an Activity context whose recorded hash
 * code equals the owner activity's hash code. Items with any other context never match. invoke
 * just delegates to isOwnedBy.
 */
package com.bytedance.otis.ultimate.inflater.internal.cache

import com.bytedance.otis.ultimate.inflater.compat.lifecycle.LifecycleHost

/**
 * 所有者匹配谓词
 * 用于检查缓存项是否属于指定的生命周期宿主
 */
internal class OwnerMatchPredicate(private val owner: LifecycleHost) : Function1<CacheItem, Boolean> {

    override fun invoke(cacheItem: CacheItem): Boolean {
        return isOwnedBy(cacheItem)
    }

    /**
     * 检查缓存项是否属于指定的生命周期宿主
     */
    fun isOwnedBy(cacheItem: CacheItem): Boolean {
        return if (cacheItem.isActivityContext) {
            cacheItem.contextHashcode == owner.activity.hashCode()
        } else {
            false
        }
    }
}
