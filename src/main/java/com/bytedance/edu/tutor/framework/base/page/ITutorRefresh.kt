package com.bytedance.edu.tutor.framework.base.page

import androidx.lifecycle.LifecycleOwner

/**
 * Both overloads default data to null; the second takes a lambda that supplies the LifecycleOwner
 * instead of the owner itself.
 */
interface ITutorRefresh<T> {

    enum class RefreshStrategy {
        ACTIVE_REFRESH, PASSIVE_REFRESH
    }

    /**
     * 刷新数据
     *
     * @param strategy 刷新策略
     * @param data 刷新的数据
     */
    fun refreshData(strategy: RefreshStrategy, data: T? = null)

    /**
     * 刷新数据，通过 provider 提供 lifecycleOwner
     *
     * @param strategy 刷新策略
     * @param data 刷新的数据
     * @param provider 返回 lifecycleOwner 的 lambda
     */
    fun refreshWithProvider(strategy: RefreshStrategy, data: T? = null, provider : (() -> LifecycleOwner)?)
}
