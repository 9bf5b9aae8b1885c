/*
 * Acts as a predicate over CacheItem that holds when the item's creator equals the given
 * ViewCreator, or is a PresetCreator wrapping it. invoke just delegates to matchesCreator, so it
 * fits any (CacheItem) -> Boolean parameter.
 */
package com.bytedance.otis.ultimate.inflater.internal.cache

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.PresetCreator

/**
 * 创建器匹配谓词
 * 用于检查缓存项是否匹配指定的ViewCreator
 */
internal class CreatorMatchPredicate(private val creator: ViewCreator) : Function1<CacheItem, Boolean> {

    override fun invoke(cacheItem: CacheItem): Boolean {
        return matchesCreator(cacheItem)
    }

    /**
     * 检查缓存项是否匹配指定的创建器
     * 包括检查直接匹配和PresetCreator的baseCreator字段
     */
    fun matchesCreator(cacheItem: CacheItem): Boolean {
        val itemCreator = cacheItem.creator
        
        return when {
            itemCreator == creator -> true
            // Unwraps only one level: the wrapped baseCreator is compared to creator and is not
            // unwrapped further.
            itemCreator is PresetCreator -> itemCreator.baseCreator == creator
            else -> false
        }
    }
}
