package com.bytedance.otis.ultimate.inflater

import layoutcache.LayoutCache

/**
 * Receives layout cache lifecycle, hit/miss, timing and error events. Every method is abstract, so
 * an implementation must handle all of them, even as no-ops.
 */
interface UltimateInflaterMonitor {

    /**
     * 缓存创建回调
     * @param cache 创建的缓存
     */
    fun onCacheCreated(cache: LayoutCache)

    /**
     * 缓存释放回调
     * @param cache 被释放的缓存
     * @param reason 被释放原因
     */
    fun onCacheReleased(cache: LayoutCache, reason: CacheRemovalReason)

    /**
     * 缓存淘汰回调
     * @param cache 被淘汰的缓存
     * @param reason 为什么被淘汰
     */
    fun onCacheEvicted(cache: LayoutCache, reason: CacheRemovalReason)

    /**
     * 缓存命中回调
     *
     * @param layoutResId 命中的缓存的 layoutResId
     * @param prevCacheType 命中之前的缓存类型
     */
    fun onCacheMatch(layoutResId: Int, layoutName: String, prevCacheType: CacheType)

    /**
     * 缓存未命中回调
     *
     * @param layoutResId 未命中的缓存的 layoutResId
     */
    fun onCacheNotMatch(layoutResId: Int, layoutName: String)

    /**
     * 续期Context的原因
     */
    enum class RenewContextReason {
        ACTIVITY_CONTEXT_PHASE,
        INFLATE_CONTEXT_NOT_MATCH_PRELOAD_CONTEXT
    }

    /**
     * 缓存类型
     */
    enum class CacheType {
        /**
         * The prevCacheType of onCacheMatch and the cacheType of the state callbacks take these
         * values.
         */
        NO_CACHE,
        CREATING,
        READY
    }

    /**
     * 缓存移除原因。
     *
     * - EXPIRED: 过期了
     * - LIFECYCLE_OWNER_DESTROYED: LifecycleOwner 生命周期走到 Destroy
     * - MOVE_TO_READY_CACHE: 被移动到 inflate 完成队列
     */
    enum class CacheRemovalReason {
        /**
         * The same reasons are passed to both onCacheReleased and onCacheEvicted.
         */
        EXPIRED,
        LIFECYCLE_OWNER_DESTROYED,
        MOVE_TO_READY_CACHE
    }

    /**
     * inflate 耗时
     *
     * @param layoutResId 布局 id
     * @param duration inflate 耗时
     */
    fun onInflateDuration(layoutResId: Int, layoutName: String, duration: Long)

    /**
     * 维护缓存状态耗时回调
     * @param layoutResId layoutResId
     * @param cacheType 缓存状态
     * @param duration 这个状态缓存维持的时间
     */
    fun onCacheStateDuration(layoutResId: Int, layoutName: String, cacheType: CacheType, duration: Long)

    /**
     * 维护缓存的过程中出现的异常
     * @param layoutResId
     * @param cacheType 当前缓存状态
     * @param throwable 异常
     */
    fun onCacheStateError(layoutResId: Int, layoutName: String, cacheType: CacheType, throwable: Throwable)

    /**
     * 对外暴露的异常回调
     */
    fun onCacheError(layoutResId: Int, layoutName: String, throwable: Throwable)
}
